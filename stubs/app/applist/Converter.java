// Stand-in for an ML Kit text-recognition internal (its converters are not public): turns one
// recognised item into another.
package app.applist;

public interface Converter {
    Object convert(Object input);
}
