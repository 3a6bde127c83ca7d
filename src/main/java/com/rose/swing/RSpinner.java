package com.rose.swing;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * An integer spinner whose minimum, maximum and step are set one by one; a value outside a new
 * bound is moved onto it.
 */
public class RSpinner extends JSpinner {
	private static final long serialVersionUID = 1L;

	private final SpinnerNumberModel numberModel;

	public RSpinner() {
		this(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	}

	private RSpinner(SpinnerNumberModel model) {
		super(model);
		numberModel = model;
	}

	public void setMinimumNum(int min) {
		numberModel.setMinimum(min);
		if (((Number) numberModel.getValue()).intValue() < min) {
			numberModel.setValue(min);
		}
	}

	public void setMaximumNum(int max) {
		numberModel.setMaximum(max);
		if (((Number) numberModel.getValue()).intValue() > max) {
			numberModel.setValue(max);
		}
	}

	public void setIncrement(int step) {
		numberModel.setStepSize(step);
	}
}
