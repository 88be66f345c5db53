// Stand-in for the UMP consent SDK's form settings type (the UMP SDK isn't served).
package compat

interface FormSettings
