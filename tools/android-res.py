#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aar and makes R and the resource package with aapt.

Each AAR's classes (and libs/*.jar) go into target/classes; its res is rewritten where Debian's
aapt (framework API 29) can't read it; aapt then packages src/main/res with every library's res into
target/resources.ap_ and writes R for the app and each library package to target/generated-sources/r.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, 'target')
unpacked = os.path.join(target, 'aar-unpacked')
classes = os.path.join(target, 'classes')


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', out))


def too_new(folder):
    return any(int(v) >= 30 for v in re.findall(r'-v(\d+)(?=-|$)', folder))


def rewrite(text, known, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:\w+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if m.group(1) in known else '', text)
    return text.replace('="@id/', '="@+id/')


def main():
    os.makedirs(classes, exist_ok=True)
    aars = sorted(glob.glob(os.path.join(target, 'aar', '*.aar')))
    stamp = os.path.join(unpacked, '.done')
    fresh = not os.path.exists(stamp) or any(os.path.getmtime(a) > os.path.getmtime(stamp) for a in aars)
    if fresh:
        shutil.rmtree(unpacked, ignore_errors=True)
        known = framework_attrs()
        macros = {}
        for aar in aars:
            dest = os.path.join(unpacked, os.path.basename(aar)[:-4])
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes)
            for values in glob.glob(os.path.join(dest, 'res', 'values*', '*.xml')):
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(values, encoding='utf-8').read()):
                    macros[name] = value
        for res in glob.glob(os.path.join(unpacked, '*', 'res')):
            for folder in os.listdir(res):
                if too_new(folder):
                    shutil.rmtree(os.path.join(res, folder))
            for xml in glob.glob(os.path.join(res, '*', '*.xml')):
                text = open(xml, encoding='utf-8').read()
                new = rewrite(text, known, macros)
                if new != text:
                    open(xml, 'w', encoding='utf-8').write(new)
        open(stamp, 'w').close()

    packages, res_dirs = [], []
    for lib in sorted(glob.glob(os.path.join(unpacked, '*'))):
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
        if os.path.isdir(os.path.join(lib, 'res')) and os.listdir(os.path.join(lib, 'res')):
            res_dirs += ['-S', os.path.join(lib, 'res')]
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(root, 'src/main/res')] + res_dirs + ['-I', FRAMEWORK, '-J', gen,
           '--extra-packages', ':'.join(packages), '-F', os.path.join(target, 'resources.ap_')]
    assets = os.path.join(root, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    sys.exit(subprocess.run(cmd).returncode)


if __name__ == '__main__':
    main()
