// A stand-in for Connect SDK's TextInputStatusInfo (Connect SDK is not served here).
package com.connectsdk.core

class TextInputStatusInfo(val isFocused: Boolean)
