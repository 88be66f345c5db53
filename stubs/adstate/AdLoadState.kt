// Stand-in for AdMob's ad-load state (play-services-ads is served here only as an empty shell): the
// request it loads.
package adstate

class AdLoadState(val source: Any?)
