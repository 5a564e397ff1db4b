// Stand-in for the Zebra printer SDK's printer languages.
package com.zebra.android.printer;

public enum PrinterLanguage {
	CPCL
}
