/*
 * Relays each adjustment of the vertical scrollbar to
 * TimelinesTab.m_vScroll_adjustmentValueChanged, so the tab's handler can stay a plain method.
 */
package birg.bluemove.timelines.gui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Forwards scrollbar adjustments to the tab's handler.
 */
class TimelinesTab_m_vScroll_adjustmentAdapter implements AdjustmentListener
{
	private TimelinesTab adaptee;
	TimelinesTab_m_vScroll_adjustmentAdapter(TimelinesTab adaptee)
	{
		this.adaptee  = adaptee;
	}
	public void adjustmentValueChanged(AdjustmentEvent e) {
		adaptee.m_vScroll_adjustmentValueChanged(e);
	}
}
