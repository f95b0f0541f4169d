package app.core

class HeaderChecker(
  i: Int,
) : ValidatorBase(8) {
  /**
   * Passes 0 as the unused constructor argument.
   */
  constructor() : this(0)

  override fun validateName(name: String) {
    var index = 0
    var i = 0
    while (i < name.length) {
      val c = name[i]
      // Control characters, space and separators are not allowed in names
      if (c.code <= 32 || "\"(),/:;<=>?@[\\]{}".contains(c)) {
        // The index always equals i, so it is the offending position.
        throw InvalidHeaderNameException(name, index)
      }
      i++
      index++
    }
  }

  override fun validateValue(value: String) {
    var index = 0
    var i = 0
    while (i < value.length) {
      val c = value[i]
      // Control characters other than tab are not allowed in values
      if (c.code < 32 && c != '\t') {
        throw InvalidHeaderValueException(value, index)
      }
      i++
      index++
    }
  }

  fun newBuilder(): Builder {
    return Builder(values)
  }
}
