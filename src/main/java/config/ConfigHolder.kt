/*
 * Declares an empty internal class with no members; UmengSource keeps a nullable field of this
 * type.
 */
package config

internal class ConfigHolder
