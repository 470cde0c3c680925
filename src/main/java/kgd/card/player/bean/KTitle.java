/*
 * Shows a text as a drop shadow: the same text appears in two labels, the back one offset one
 * pixel right and down. The panel is sized to the label plus one pixel. A resize listener and
 * setText both call eventResized, which centres the pair in the panel.
 */
package kgd.card.player.bean;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class KTitle extends JPanel {
	private JLabel ivLblFront, ivLblBack;
	private String ivText;

	public KTitle() {
		this("Title", new Font("dialog", Font.BOLD, 12), Color.white, Color.black);
	}
	public KTitle(String pm_Text) {
		this(pm_Text, new Font("dialog", Font.BOLD, 12), Color.white, Color.black);
	}
	public KTitle(String pm_Text, Color pa_Front, Color pa_Back) {
		this(pm_Text, new Font("dialog", Font.BOLD, 12), pa_Front, pa_Back);
	}
	public KTitle(String pm_Text, Font pa_Font, Color pa_Front, Color pa_Back) {
		// A null layout keeps the label positions set by hand.
		super((LayoutManager)null, false);
		ivText = pm_Text;

		ivLblFront = new JLabel(pm_Text);
		if (pa_Front != null) {
			ivLblFront.setForeground(pa_Front);
		}
		if (pa_Font != null) {
			ivLblFront.setFont(pa_Font);
		}
		ivLblFront.setSize(ivLblFront.getPreferredSize());
		ivLblFront.setLocation(0, 0);
		ivLblBack = new JLabel(pm_Text);
		if (pa_Back != null) {
			ivLblBack.setForeground(pa_Back);
		}
		if (pa_Font != null) {
			ivLblBack.setFont(pa_Font);
		}
		ivLblBack.setSize(ivLblBack.getPreferredSize());
		ivLblBack.setLocation(1, 1);

		// The front label is added first, which in Swing places it above the back label when
		// painting.
		super.add(ivLblFront);
		super.add(ivLblBack);

		setOpaque(false);
		// The extra pixel makes room for the offset back label; for example, a 40x15 label gives a
		// 41x16 panel.
		setSize(ivLblFront.getWidth()+1, ivLblFront.getHeight()+1);
		setPreferredSize(getSize());

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent pa_Event) {
				eventResized();
			}
		});
	}
	final void eventResized() {
		// ** Center labels in KTitle, with the back label
		// ** offset 1 pixel right and down.
		int mm_Left = (getWidth() - ivLblFront.getWidth()) / 2;
		int mm_Top = (getHeight() - ivLblFront.getHeight()) / 2;
		ivLblFront.setLocation(mm_Left, mm_Top);
		ivLblBack.setLocation(mm_Left + 1, mm_Top + 1);
	}
	public String getText() {
		return ivText;
	}
	public void setText(String pm_Text) {
		ivText = pm_Text;
		ivLblFront.setText(ivText);
		// The labels are resized before centring because eventResized uses the front label's new
		// width. The panel's own size stays the same.
		ivLblFront.setSize(ivLblFront.getPreferredSize());

		ivLblBack.setText(ivText);
		ivLblBack.setSize(ivLblBack.getPreferredSize());

		// ** Re-center labels.
		eventResized();
	}
}
