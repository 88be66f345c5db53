// Stand-in for the value type that app.core.DispatchAdapter's copied state mapper (kind 12) returns
// (its library isn't known).
package state

interface StateValue
