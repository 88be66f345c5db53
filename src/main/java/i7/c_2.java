package i7;

/**
 * Pairs a boolean check on an owner with b, which returns K6.d_2 values for that owner.
 */
public abstract class c_2 {
  public abstract boolean a(a_2 owner);

  public abstract K6.d_2[] b(a_2 owner);
}
