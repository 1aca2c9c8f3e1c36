/*
 * Stand-in for the framework's percentage value type, which no registry here serves. The model
 * only declares fields of this type, so it holds nothing.
 */
package com.dexels.navajo.document.types;

public class Percentage {
}
