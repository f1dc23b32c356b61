/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is a plain
 * Canvas; MainCanvas asks for full-screen mode itself. Not the maker's code.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
}
