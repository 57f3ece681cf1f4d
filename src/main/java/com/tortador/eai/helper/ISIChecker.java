/*
 * Empty class with no fields or methods, so it does nothing.
 */
package com.tortador.eai.helper;

public class ISIChecker {
}
