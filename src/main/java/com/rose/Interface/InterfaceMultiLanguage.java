package com.rose.Interface;

/**
 * A panel or model that (re)installs its texts from the current language.
 */
public interface InterfaceMultiLanguage {
	public void installMultiLanguage();
}
