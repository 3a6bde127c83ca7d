package com.rose.Interface;

/**
 * A wizard page that names its help page; the argument narrows the page where a page has several.
 */
public interface InterfaceOnlineHelp {
	public String getHelpPageName(Object helpParam);
}
