/*
 * Final read-only wizard page showing a text summary of the recovery settings held in a
 * WizardRecoverCfgManger. initData clears the text area and rebuilds it line by line: job name,
 * mode, source and target servers, then dataset and connection details when the new dataset has
 * rules. printLine appends a newline and the given text to the area's current text and moves the
 * caret to the end, so lines appear in call order. Labels come from GuiLanguageTools, and
 * checkDataValidity returns true whatever the page's state.
 */
package wizard.recover;

import com.rose.Interface.InterfaceMultiLanguage;
import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.swing.RReadOnlyTextArea;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import struct.StructNewConnection;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;

import sys.RoseConst;

public class StepConfigDetail extends WizardStepPanel implements InterfaceOnlineHelp, InterfaceMultiLanguage
{
	private static final long serialVersionUID = 4880521220521283491L;
	
	/**
	 * Separator that printLine puts before each appended line.
	 */
	private static final String NEW_LINE = "\n";

	private JLabel lbDesc;

	private JScrollPane scrollPnl;

	private RReadOnlyTextArea taContent;

	private JLabel lbTip;

	public StepConfigDetail(InterfWizardParent parent, int step)
	{
		super(parent, step);
		putComponents();
		installMultiLanguage();
	}

	
	private void putComponents()
	{
		lbDesc = new JLabel();
		lbTip = new JLabel();
		taContent = new RReadOnlyTextArea();
		taContent.setEditable( false );
		taContent.setBounds( 0, 0, 426, 186 );
		taContent.setBackground( new Color( 0xc0c0c0 ) );
		scrollPnl = new JScrollPane();
		// The text area sits in the scroll pane's viewport, so a long summary scrolls.
		scrollPnl.getViewport().add( taContent );
		scrollPnl.setBorder( BorderFactory.createLoweredBevelBorder() );
		
		setLayout(new BorderLayout());
		add(lbDesc, BorderLayout.NORTH);
		add(scrollPnl, BorderLayout.CENTER);
		add(lbTip, BorderLayout.SOUTH);
	}
	
	public void installMultiLanguage()
	{
		// 多语言适应
		Object[][] list =
		{
				{ lbDesc, "LB_PANEL_DISPLAY_CONN_DETAIL_TIP" },// 设置连接信息后给出提示
				{ lbTip, "LB_PANEL_DISPLAY_EXPLAIN" }, // 显示最终的设置详细
		};
		
		// Each row pairs a component with the resource key of the text it shows.
		GuiLanguageTools.installMultiLanguage(list);
	}

	@Override
	public String getHelpPageName(Object pageKey)
	{
		return null;
	}

	public String getStepName()
	{
		return getStepTitle();
	}

	public String getStepTitle()
	{
		return GuiLanguage.wizard_navigation_display_detail.tag_s;
	}
	
    public void initData(WizardRecoverCfgManger cfgMng)
    {
		// Clears the old text first, because the wizard calls this on every visit to the page, and
		// appending again would repeat the summary.
		reset();
    	StringBuilder builder = new StringBuilder();
    	
		builder.append( GuiLanguageTools.getResource( "LB_NAME" ) ); // 名称
		builder.append( cfgMng.getJobName() );
		// The first line is set directly rather than with printLine, so the text does not start
		// with a blank line; the builder is emptied before each later line.
		taContent.setText( builder.toString() );
		builder.setLength(0);
		
		builder.append( GuiLanguageTools.getResource( "LB_MODE" ) ); // 模式
		builder.append( GuiLanguageTools.getResource( "RECOVERY_DATA" ) ); // 数据回收
		printLine(builder.toString());
		builder.setLength(0);
		
		builder.append( GuiLanguageTools.getResource( "DR_REP_CNN_MODIFY_LB_SOURCE_SERVER_NAME" ) ); //源服务器
		builder.append( cfgMng.getActSrv().getServerName() );
		printLine(builder.toString());
		builder.setLength(0);
		
		builder.append( GuiLanguageTools.getResource( "DR_REP_CNN_MODIFY_LB_TARGET_SERVER_NAME" ) ); //灾备服务器
		builder.append( cfgMng.getStdSrv().getServerName() );
		printLine(builder.toString());
    	
    	// The dataset and connection sections appear only when the new dataset has at least one
    	// rule. Connection settings are also skipped when that RoseConst flag is true,
    	// or when the default connection parameters could not be fetched.
    	if(cfgMng.getNewDataSet().getDRVector().size() > 0)
		{
    		printDatasetInfo(cfgMng.getNewDataSet(), cfgMng.getRulesMap(), cfgMng.getMapType());
			if(!RoseConst.isOEMHyteraBroadbandCore && null != cfgMng.getNewConnParam())
			{
				printConnectionInfo(cfgMng.getNewConnParam(), cfgMng.isUseDifVerify());
			}
		}
		// Ends the summary with a trailing newline.
		printLine("");
    }

    public void printLine(String line)
    {
    	// Rebuilds the whole string on each call; for example, text "A" followed by printLine("B")
    	// gives "A\nB" with the caret at 3.
    	String contentStr = taContent.getText() + NEW_LINE;
		contentStr += line;
		taContent.setText(contentStr);
		taContent.setCaretPosition(contentStr.length());
    }
    
    public void reset()
    {
    	taContent.setText("");
    }

	private void printDatasetInfo(struct_client_dataset dataset, Vector<struct_dataset_rule> rulesMap, int mapType)
	{
		Vector<struct_dataset_rule> dataRules = dataset.getDRVector();
		
		StringBuilder build = new StringBuilder();
		build.append( GuiLanguageTools.getResource( "WIZARD_PAGE_DATASET" ) + ":");
		printLine( build.toString());
		
		build.setLength(0);
		build.append("    数据集映射类型:");
		// Types 0, 1 and 2 are shown as 1-1, N-1 and N-N; any other value leaves nothing after the
		// colon.
		switch(mapType)
		{
			case 0:
			{
				build.append("1-1");
				break;
			}
			case 1:
			{
				build.append("N-1");
				break;
			}
			case 2:
			{
				build.append("N-N");
				break;
			}
			default:
				break;
		}
		printLine( build.toString() );
		
		printLine("    源数据集：");
		
		build.setLength(0);
		int ruleCnt = dataRules.size();
		// One line per source rule, prefixed with the include or exclude label from isInclude;
		// each ends in "\n", so the block printed after it ends with an empty line.
		for(int i = 0; i < ruleCnt; i++)
		{
			struct_dataset_rule dataRule = dataRules.get(i);
			
			if(dataRule.isInclude())
			{
				build.append( "        " + GuiLanguage.text_dataset_rule_include.tag_s + ":  " );
			}
			else
			{
				build.append( "        " + GuiLanguage.text_dataset_rule_exclude.tag_s + ":  " );
			}
			
			build.append( dataRule.getPath() + "\n" );
		}
		
		printLine( build.toString() );
		
		printLine("    目标数据集：");
		
		build.setLength(0);
		// Target rule i is read at the same index as source rule i, so rulesMap needs at least
		// ruleCnt entries; for type 1 only its first entry is read.
		for(int i = 0; i < ruleCnt; i++)
		{
			struct_dataset_rule dataRule = rulesMap.get(i);
			
			// N-1 映射只有一个目标路径
			if(mapType == 1)
			{
				build.append( "        " + dataRule.getPath() + "\n" );
				break;
			}
			else
			{
				build.append( "        " + dataRule.getPath() + "\n" );
			}
		}

		printLine( build.toString() );
	}

	private void printConnectionInfo(StructNewConnection conn, boolean isUseDifVerify)
	{
		String string = GuiLanguageTools.getResource("WIZARD_PAGE_CONNECTION") + ":";
		printLine(string);
		string = "    " + GuiLanguageTools.getResource("WIZARD_PAGE_TARGETLOCK") + ": ";
		// Each flag is shown as On or Off.
		string += (conn.isUseTargetLock() ? "On" : "Off");
		printLine(string);
		
		string = "    " + GuiLanguageTools.getResource("CB_DELORPHAN") + ": ";
		string += (conn.isFunDelOrphan() ? "On" : "Off");
		printLine(string);
		
		string = "    " + GuiLanguageTools.getResource("USE_VERIFY_DIFFERENCE") + ": ";
		// Difference verification comes from the separate argument, not from the connection
		// structure.
		string += (isUseDifVerify ? "On" : "Off");
		printLine(string);
	}

	public boolean checkDataValidity(boolean checkOnly)
	{
		// Always valid, since the page only displays settings.
		return true;
	}
}
