/*
 * A data class with generated equality over all three properties, including the private one.
 */
package app.config.param

data class Param(
     private val changeValue: Boolean?,
     val bindProperty: String?,
     val bindOnlyFirst: Boolean
) {

    companion object
}
