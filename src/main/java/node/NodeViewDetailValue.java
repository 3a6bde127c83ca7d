package node;

import java.awt.Color;

/**
 * The value of one detail-pane row: a text and its colour.
 */
public class NodeViewDetailValue {
	private String text;
	private Color txtColor = Color.black;

	public NodeViewDetailValue() {
		this("");
	}

	public NodeViewDetailValue(Object text) {
		this.text = String.valueOf(text);
	}

	public NodeViewDetailValue(String text, Color color) {
		this.text = text;
		this.txtColor = color;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Color getTxtColor() {
		return txtColor;
	}

	public void setTxtColor(Color color) {
		this.txtColor = color;
	}

	/** True when this value shows exactly s. */
	public boolean isThis(String s) {
		return text != null && text.equals(s);
	}

	public boolean equals(String s) {
		return isThis(s);
	}

	@Override
	public String toString() {
		return text;
	}
}
