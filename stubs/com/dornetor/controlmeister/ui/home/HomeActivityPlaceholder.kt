// A placeholder for the project's own HomeActivity (src/main/java/com/dornetor/controlmeister/ui/home/
// HomeActivity.kt), which is not in the build yet while the onboarding and purchase screens already
// start it. The issue that brings HomeActivity into the build deletes this file.
package com.dornetor.controlmeister.ui.home

import androidx.appcompat.app.AppCompatActivity

class HomeActivity : AppCompatActivity()
