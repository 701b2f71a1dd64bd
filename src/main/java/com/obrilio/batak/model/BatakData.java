package com.obrilio.batak.model;

/*
 *  Saved state handed to a new BatakGame; the board does not read it yet.
 */
public class BatakData {
}
