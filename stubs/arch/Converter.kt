// Stand-in for a supertype of app.core.DispatchAdapter whose library isn't known; no member of it is
// called.
package arch

interface Converter
