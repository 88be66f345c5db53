// Stand-in for a library model that CastDiscoveryHelper's no-argument form makes and drops.
package app.viewmodel;

public class Model {
}
