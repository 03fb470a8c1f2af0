package birg.bluemove.timelines.gui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Forwards scrollbar adjustments to the tab's handler.
 */
class jScrollBar1_adjustmentAdapter implements AdjustmentListener
{
	private TimelinesTab adaptee;
	jScrollBar1_adjustmentAdapter(TimelinesTab adaptee)
	{
		this.adaptee  = adaptee;
	}
	public void adjustmentValueChanged(AdjustmentEvent e) {
		adaptee.jScrollBar1_adjustmentValueChanged(e);
	}
}
