/*
 * Maps help topics to HTML file names and opens the chosen page in a browser. showCurrentHelpPage
 * first calls checkHelpFiles, which runs help.exe through cmd and waits for it when the help
 * folder is absent under the working directory. It then builds a path under that folder's language
 * subfolder, or under "en" when that subfolder is missing, and hands it to showHtmlPage.
 * showHtmlPage opens the path through the Windows URL handler, or elsewhere through the first of
 * three browser commands that can be started.
 */
package extend;

import java.io.File;
import java.io.IOException;

import language.GuiLanguageTools;

public class PRCCShowCurrentHelp {
    /**
     * Folder under user.dir that holds one subfolder per help language.
     */
    private static String WEB_HELP_MAIN_PAGE = "help";
    /**
     * Subfolder of each language folder that holds every page except index.html.
     */
    private static String WEB_HELP_NODE_PAGE = "topics";
    //主页
    public static String MAIN_INDEX="index.html";
    public static String GUIMAIN_INDEX="1.2.html";
    public static String SET_GUI_OPTIONS="1.3.html";
    public static String COMMUNICATE_SERVER="1.4.html";
    public static String LOGIN_LOGOUT="1.5.html";
    public static String SET_LICENSE="1.5.1.html";
    public static String WIZARD_CONFIG_FIRST="2.1.html";
    public static String WIZARD_CONFIG_SOURCE_SERVER="2.2.html";
    public static String WIZARD_CONFIG_DES_SERVER="2.3.html";
    public static String WIZARD_CONFIG_LICENSE="2.4.html";
    public static String WIZARD_CONFIG_CREATE_PARIVATE_NET="2.5.html";
    public static String WIZARD_CONFIG_CREATE_PARIVATE_NET_SOCKET="2.5.1.html";
    public static String WIZARD_CONFIG_CREATE_PARIVATE_NET_RS232="2.5.2.html";
    public static String WIZARD_CONFIG_JOB_TYPE="2.6.html";
    public static String WIZARD_CONFIG_JOB_DATA="2.7.1.html";
    public static String WIZARD_CONFIG_JOB_DATA_FOR_LINUX="2.7.2.html";
    public static String WIZARD_CONFIG_JOB_DATA_RULE="2.7.3.html";
    public static String WIZARD_CONFIG_JOB_DATA_RULE_FOR_LINUX="2.7.4.html";
    public static String WIZARD_CONFIG_ACTIVE_IP="2.8.1.html";
    /**
     * Some Linux constants name the same file as their general counterparts, such as both
     * ACTIVE_IP entries naming 2.8.1.html.
     */
    public static String WIZARD_CONFIG_ACTIVE_IP_FOR_LINUX="2.8.1.html";
    public static String WIZARD_CONFIG_ARBITRAL="2.9.html";
    public static String WIZARD_CONFIG_ARBITRAL_FOR_LINUX="2.9.html";
    public static String WIZARD_CONFIG_DISK_RES="2.10.html";
    public static String WIZARD_CONFIG_DISK_RES_FOR_LINUX="2.10.html";
    public static String WIZARD_CONFIG_NT_SERVICE="2.11.html";
    public static String WIZARD_CONFIG_FILE_SHARED="2.12.html";
    public static String WIZARD_CONFIG_PROCESS_RESOURCE="2.13.html";
    public static String WIZARD_CONFIG_FILL_SERVICE_AGENT="2.14.html";
    public static String WIZARD_CONFIG_DISPLAY_DETAIL="2.15.html";
    public static String SERVER_OPTION_GENERAL="3.1.html";
    public static String SERVER_OPTION_LICENSE="3.2.html";
    public static String SERVER_OPTION_DISK="3.3.html";
    public static String SERVER_OPTION_NETWORK="3.4.html";
    public static String SERVER_OPTION_BUFFER="3.5.html";
    public static String SERVER_OPTION_BUFFER_FOR_LINUX="3.6.html";
    public static String SERVER_OPTION_SAFE="3.7.html";
    public static String SERVER_OPTION_LOG="3.8.html";
    public static String SERVER_OPTION_LOG_SERVER_INFO="3.8.1.html";
    public static String SERVER_OPTION_LOG_MAIL="3.8.2.html";
    public static String SERVER_OPTION_LOG_SMS="3.8.3.html";
    public static String SERVER_OPTION_LOG_SNMP="3.8.4.html";
    public static String SERVER_OPTION_LOG_INFO="3.8.5.html";
    public static String SERVER_OPTION_SYSTEM_RESOURCE_MONITOR="3.9.html";
    public static String NET_WORK_NET_SOURCE="4.2.html";
    public static String PRIVATE_NET_SOCKET="5.1.1.html";
    public static String PRIVATE_NET_RS232="5.1.2.html";
    public static String PRIVATE_NET_CONFIG="5.2.html";
    public static String APP_GENERAL="6.1.1.html";
    public static String APP_ACTIVE_IP="6.1.2.html";
    public static String APP_DATA="6.1.3.html";
    public static String APP_POLICY="6.1.4.html";
    public static String APP_SHARE_DISK="6.1.5.html";
    public static String APP_ARBITRAL="6.1.6.html";
    public static String APP_NT_SERVICE="6.1.7.html";
    public static String APP_SHARE_FILE="6.1.8.html";
    public static String APP_PROCESS="6.1.9.html";
    public static String APP_AGENT="6.1.10.html";
    public static String APP_SERVICE_OPERATION="6.3.html";
    public static String APP_SERVICE_DETAIL="6.4.html";
    public static String APP_GENERAL_FOR_LINUX="7.1.1.html";
    public static String APP_ACTIVE_IP_FOR_LINUX="7.1.2.html";
    public static String APP_DATA_FOR_LINUX="7.1.3.html";
    public static String APP_POLICY_FOR_LINUX="7.1.4.html";
    public static String APP_SHARE_DISK_FOR_LINUX="7.1.5.html";
    public static String APP_ARBITRAL_FOR_LINUX="7.1.6.html";
    public static String APP_AGENT_FOR_LINUX="7.1.7.html";
    public static String APP_SERVICE_OPERATION_FOR_LINUX="7.3.html";
    public static String SERVER_LOG="8.1.1.html";
    public static String SERVER_LOG_VERIFICATION="8.1.2.html";
    public static String REPLACE_STANDBY_SERVER="9.html";
    public static String BACKUP="9.1.html";
    public static String RESTORE="9.2.html";

    /**
     * Passing null makes the one-argument overload open the main index page.
     */
    public static void showCurrentHelpPage() {
        showCurrentHelpPage(null);
    }

    public static void checkHelpFiles(){
    	// The existence check always joins with a backslash; if the folder exists, nothing is run.
    	String path=System.getProperty("user.dir");
    	File file = new File(path+"\\"+"help");
        if(file.exists())
        	return;
        Process p=null;							// 进程
		String cmdcall="cmd /c start /D "; 		// 调用本地cmd命令以dos的控制命令控制电脑
		String cmdline="/WAIT .\\help.exe -y";// 要运行的程序以及参数
        try {
			// Builds cmd /c start /D "<user.dir>" /WAIT .\help.exe -y, so help.exe runs from the
			// working directory and waitFor returns only after it exits; an IOException is dropped
			// and the caller goes on.
			p=Runtime.getRuntime().exec(cmdcall+"\""+path+"\""+" "+cmdline);
			try {
				// If the wait is interrupted, the trace is printed and the method returns.
				p.waitFor();
			} catch (InterruptedException e){
				e.printStackTrace();
			}		 						// 使本程序暂停运行，等现在运行的程序退出才得以继续运行本程序
		} catch (IOException e) {
		}
    }

    public static void showCurrentHelpPage(String indexPage) {
        String os = System.getProperty("os.name");
        // A null page means the main index.
        String url = (indexPage == null ? "index.html" : indexPage);
        // The separator is chosen from os.name, so the same page name resolves on Windows and
        // elsewhere.
        String dirSign = (os.startsWith("Windows") ? "\\" : "/");
        checkHelpFiles(); //if no help folder, run help.exe
        String page = System.getProperty("user.dir")
        			+ dirSign + WEB_HELP_MAIN_PAGE
        			+ dirSign + GuiLanguageTools.get_help_language_str();
        if (!new File(page).exists()) // no help pages for this language, fall back to English.
            page = System.getProperty("user.dir")
            	 + dirSign + WEB_HELP_MAIN_PAGE
            	 + dirSign + "en";
        // Example: "3.1.html" becomes <page>/topics/3.1.html on a non-Windows system, while null
        // or "index.html" becomes <page>/index.html with no topics folder.
        showHtmlPage(page + dirSign
                + (url.equals("index.html")?url:(WEB_HELP_NODE_PAGE + dirSign + url)));
    }

    public static void showHtmlPage(String url) {
        String os = System.getProperty("os.name");
        boolean isWindows = os.startsWith("Windows");
        if (isWindows) {
            // rundll32 with url.dll's FileProtocolHandler passes the path to the Windows default
            // handler for its file type; a failure to start is only printed.
            String browse = "rundll32 url.dll,FileProtocolHandler " + url;
            try {
                Runtime.getRuntime().exec(browse);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else { // non-Windows
            // Each next browser is tried only when exec throws IOException because the command
            // cannot start; a browser that starts but fails to show the page does not trigger the
            // next one.
            String browse = url;
            // 1st
            try {
                Runtime.getRuntime().exec(new String[]{"htmlview", browse});
            } catch (IOException e) {
                // 2nd
                try {
                    Runtime.getRuntime().exec(new String[]{"firefox", browse});
                } catch (IOException e1) {
                    // 3rd
                    try {
                        Runtime.getRuntime().exec(new String[]{"konqueror", browse});
                    } catch (IOException e2) {
                        // If all three commands fail to start, only the last exception is printed.
                        e2.printStackTrace();
                    }
                }
            }
        }
    }
}
