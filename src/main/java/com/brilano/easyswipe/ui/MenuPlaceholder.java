/*
 * Empty class; it declares no fields or methods.
 */
package com.brilano.easyswipe.ui;

public class MenuPlaceholder {
}
