/*
 * Splits a string into lines that fit a box, then draws them with scrolling and an optional
 * typewriter-style reveal. wrapText must run first: it resets the pager and sets the box, font,
 * line list, last line index and scroll limit that the other methods use. In mode 0, paint draws
 * every visible line. startReveal switches to mode 1 or 2, where successive paint calls uncover
 * the text one glyph width or one whole line at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 可分行、滚动并逐步显示的文本框
public final class TextPager {
    private String text;
    private int boxX, boxY, boxWidth, boxHeight;
    private Font font;
    private int textColor;
    private int lineSpacing;
    private int lineHeight;
    private int alignment = 0;
    /**
     * Index of the line shown at the top of the box.
     */
    private int scrollLine = 0;
    /**
     * Largest scrollLine that still keeps the last line in view; never below 0.
     */
    private int maxScrollLine = 0;
    /**
     * After wrapText this holds the index of the last line, not the count.
     */
    private int lineCount;
    private Vector lines;
    /**
     * Set by scrolling and cleared by paint; in reveal modes it also makes scrollDown restart the
     * current line.
     */
    private boolean needsRepaint = false;
    private byte mode = 0;
    private boolean active = false;
    /**
     * revealedHeight is the pixel depth of fully shown lines; revealedWidth is how much of the
     * next line is uncovered.
     */
    private int revealedWidth = 0;
    private int revealedHeight = 0;

    // 向下滚动
    public final void scrollDown() {
        switch (mode) {
            case 1:
            case 2:
                if (!isAtEnd()) {
                    scrollLine++;
                    needsRepaint = true;
                }
                if (needsRepaint) {
                    // In reveal modes a scroll restarts the line being uncovered from its left
                    // edge.
                    if (revealedHeight < 0) {
                        revealedHeight = 0;
                    }
                    revealedWidth = 0;
                }
                break;
            default:
                if (!isAtEnd()) {
                    scrollLine++;
                    needsRepaint = true;
                }
                break;
        }
    }

    // 向上滚动
    public final void scrollUp() {
        if (canScrollUp()) {
            scrollLine--;
            needsRepaint = true;
        }
    }

    // 是否可向上滚动
    public final boolean canScrollUp() {
        return scrollLine > 0;
    }

    // 是否可向下滚动
    public final boolean canScrollDown() {
        return !isAtEnd();
    }

    // 设置文本颜色
    public final void setTextColor(int color) {
        this.textColor = color;
    }

    // 重置文本
    public final void reset() {
        // Leaves the box, font and scroll position as they are; with text null, paint draws
        // nothing.
        this.text = null;
        this.lines = null;
        this.mode = 0;
        this.revealedWidth = 0;
        this.revealedHeight = 0;
    }

    // 换行
public final Vector wrapText(String srcText, Font font, int x, int y, int width, int height, int lineSpace) {
        int lineStart;
        reset();
        text = srcText;
        scrollLine = 0;
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        lineSpacing = lineSpace;
        this.font = font;
        lineHeight = font.getHeight();
        lineCount = 0;
        lines = new Vector(5, 2);
        lineStart = 0;
        for (int i = 0; i < srcText.length(); i++) {
            char ch = srcText.charAt(i);
            // A line ends at a newline or when adding the current character would reach the box
            // width; an overflowing character starts the next line, while a newline is dropped.
            if (ch == '\n' || font.stringWidth(srcText.substring(lineStart, i + 1)) >= boxWidth) {
                lines.addElement(srcText.substring(lineStart, i));
                lineStart = ch == '\n' ? i + 1 : i;
                lineCount++;
            }
            // The last character flushes what is left, so a trailing newline adds an empty last
            // line; empty text adds no lines.
            if (i == srcText.length() - 1) {
                lines.addElement(srcText.substring(lineStart, i + 1));
                lineCount++;
            }
        }
        // Turns the count into the last index; 5 lines in a 60 px box with a 16 px font and 2 px
        // spacing give lineCount 4, 60 / 18 = 3 visible lines and maxScrollLine 4 - 3 + 1 = 2.
        lineCount--;
        maxScrollLine = lineCount - (boxHeight / (lineHeight + lineSpacing)) + 1;
        if (maxScrollLine < 0) {
            maxScrollLine = 0;
        }
        return lines;
    }

    // 绘制文本
    public final void paint(Graphics g) {
        int clipX, clipY, clipWidth, clipHeight;
        if (text == null) {
            return;
        }
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
        switch (mode) {
            case 1:
            case 2:
                int textWidth;
                int y = scrollLine;
                // Once the whole box is uncovered, the text is drawn as in mode 0.
                if (revealedWidth == boxWidth && revealedHeight == boxHeight) {
                    paintAll(g);
                } else if (!(revealedHeight == boxHeight || revealedHeight == 0)) {
                    g.setClip(boxX, boxY, boxWidth, revealedHeight);
                    g.setColor(textColor);
                    g.setFont(font);
                    y = scrollLine;
                    while (y < lines.size() && (y - scrollLine) * (lineHeight + lineSpacing) < revealedHeight) {
                        paintLine(g, (String) lines.elementAt(y), y);
                        y++;
                    }
                }
                // 逐字显示时每帧多露出一个汉字的宽度
                if (mode == 1) {
                    textWidth = font.stringWidth("九");
                } else {
                    textWidth = boxWidth;
                }
                // The partly shown line is drawn clipped to revealedWidth and at least one line
                // high.
                if (revealedWidth != boxWidth && y < lines.size()) {
                    int height = boxHeight - revealedHeight;
                    g.setClip(boxX, boxY + revealedHeight, revealedWidth, height < lineHeight ? lineHeight : height);
                    g.setColor(textColor);
                    g.setFont(font);
                    String line = (String) lines.elementAt(y);
                    switch (alignment) {
                        case 1:
                            g.drawString(line, boxX + boxWidth, boxY + revealedHeight, 24);
                            break;
                        case 2:
                            g.drawString(line, boxX + (boxWidth >> 1), boxY + revealedHeight, 17);
                            break;
                        default:
                            g.drawString(line, boxX, boxY + revealedHeight, 0);
                            break;
                    }
                    // When a line fills the width, the last line marks everything shown; otherwise
                    // the reveal moves down a line only if the next one still fits in the box.
                    revealedWidth += textWidth;
                    if (revealedWidth < boxWidth) {
                    } else if (y + 1 == lines.size()) {
                        revealedWidth = boxWidth;
                        revealedHeight = boxHeight;
                    } else if (revealedHeight + ((lineHeight + lineSpacing) << 1) <= boxHeight) {
                        revealedHeight += lineHeight + lineSpacing;
                        revealedWidth = 0;
                    }
                }
                break;
            default:
                paintAll(g);
                break;
        }
        // Restores the caller's clip, which every branch above changes.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        needsRepaint = false;
    }

    // 绘制所有文本
    private void paintAll(Graphics g) {
        // Lines below the box are still drawn but clipped away.
        g.setClip(boxX, boxY, boxWidth, boxHeight);
        g.setColor(textColor);
        g.setFont(font);
        int y = scrollLine;
        while (y < lines.size()) {
            paintLine(g, (String) lines.elementAt(y), y);
            y++;
        }
    }

    // 设置文本框位置
    public final void setPosition(int x, int y) {
        boxX = x;
        boxY = y;
    }

    // 绘制单行文本
    private void paintLine(Graphics g, String line, int lineIndex) {
        switch (alignment) {
            case 1:
                g.drawString(line, boxX + boxWidth, boxY + ((lineIndex - scrollLine) * (lineHeight + lineSpacing)), 24);
                return;
            case 2:
                g.drawString(line, boxX + (boxWidth >> 1), boxY + ((lineIndex - scrollLine) * (lineHeight + lineSpacing)), 17);
                return;
            default:
                g.drawString(line, boxX, boxY + ((lineIndex - scrollLine) * (lineHeight + lineSpacing)), 0);
                return;
        }
    }

    // 开始动画效果
    public final void startReveal(byte animationType) {
        // Any mode other than 1 or 2 paints all the text at once.
        mode = animationType;
        revealedWidth = 0;
        revealedHeight = 0;
    }

    // 是否已到达文本末尾
    private boolean isAtEnd() {
        // The second test stops scrolling when the box is shorter than one line, where
        // maxScrollLine is one past the last index.
        return scrollLine >= maxScrollLine || scrollLine >= lineCount;
    }

    // 设置文本对齐方式
    public final void setAlignment(int alignmentType) {
        alignment = alignmentType;
    }
}
