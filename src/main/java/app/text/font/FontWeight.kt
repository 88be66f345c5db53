/*
 * Wraps a font weight from 1 to 1000 that is compared, equated and hashed by the number alone,
 * with named constants for four common weights.
 */
package app.text.font

class FontWeight(
  val weight: Int,
) : Comparable<FontWeight> {

  init {
    // A weight of 0 or 1001 throws IllegalArgumentException at construction.
    require(weight in 1..1000) {
      "Font weight can be in range [1, 1000]. Current value: $weight"
    }
  }

  override fun compareTo(other: FontWeight) = weight.compareTo(other.weight)

  override fun equals(other: Any?): Boolean {
    return if (other === this) true
    else when (other) {
      is FontWeight -> weight == other.weight
      else -> false
    }
  }

  /**
   * Equal weights give equal hashes, which keeps hashing consistent with equals.
   */
  override fun hashCode(): Int = weight

  override fun toString(): String {
    return "FontWeight(weight=$weight)"
  }

  companion object {
    /**
     * Only these four weights are exposed; the others built in the init block are local.
     */
    val Normal: FontWeight
    val Medium: FontWeight
    val SemiBold: FontWeight
    val Bold: FontWeight

    init {
      val thin = FontWeight(100)
      val extraLight = FontWeight(200)
      val light = FontWeight(300)
      Normal = FontWeight(400)
      Medium = FontWeight(500)
      SemiBold = FontWeight(600)
      Bold = FontWeight(700)
      val extraBold = FontWeight(800)
      val black = FontWeight(900)
      // All weights in ascending order; the list itself is not kept.
      listOf(thin, extraLight, light, Normal, Medium, SemiBold, Bold, extraBold, black)
    }
  }

}
