package converter

/**
 * Room type converter for List<String> columns; the DAO impls convert with StringListTypeToken.
 */
class StringListConverter
