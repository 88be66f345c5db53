package springanimation;

public interface SpecFactory {
    /**
     * The converter passed in is the only input for building the spec.
     */
    VectorizedSpec createSpec(BaseRemote typeConverter);
}
