/*
 * Empty class with no fields or methods.
 */
package com.seldanix.bubble.assets;

public class LanguageCharacters {
}
