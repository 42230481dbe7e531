/*
 * List widget whose rows may carry their own inner selection (an ItemRow list or a RankItem
 * block), and which draws separators between rows. update passes the active flag from the old
 * row's inner list to the new row's inner list around the base Widget's row movement. LEFT and
 * RIGHT step through the links inside a row. onShow and onHide clear the current row's inner
 * selection, and paintItem draws either the live or the static form of each row.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollList extends Widget {
    public final void update() {
        //当前元素
        Element currentElement = getSelected();

        // For both row types the old row is deactivated and given an inner selection if it had
        // none; super.update then moves between rows, and the newly selected row is activated.
        if (currentElement instanceof ItemRow) {
            ItemRow itemRow = (ItemRow) getSelected();
            if (itemRow != null) {
                //取消选中状态
                itemRow.list.active = false;
                if (itemRow.list.selected < 0) {
                    itemRow.list.select();
                }
            }
            super.update();

            Element nextElement = getSelected();
            if (nextElement instanceof ItemRow) {
                ItemRow nextRow = (ItemRow) nextElement;
                nextRow.list.active = true;
                //左移
                if (KeyState.keyCode == Canvas.LEFT) {
                    // LEFT and RIGHT change the inner index by one and scroll it into view; for
                    // example, selected 0 with RIGHT gives 1.
                    nextRow.list.selected -= 1;
                    nextRow.list.scrollIntoView();
                    return;
                }
                //右移
                if (KeyState.keyCode == Canvas.RIGHT) {
                    nextRow.list.selected += 1;
                    nextRow.list.scrollIntoView();
                    return;
                }
            }
        } else if (currentElement instanceof RankItem) {
            RankItem rank = (RankItem) getSelected();
            if (rank != null) {
                rank.block.active = false;
                if (rank.block.selected < 0) {
                    rank.block.select();
                }
            }
            super.update();

            Element nextElement = getSelected();
            if (nextElement instanceof RankItem) {
                RankItem nextRank = (RankItem) nextElement;
                nextRank.block.active = true;
                //左移
                if (KeyState.keyCode == Canvas.LEFT) {
                    nextRank.block.selected -= 1;
                    nextRank.block.scrollIntoView();
                    return;
                }
                //右移
                if (KeyState.keyCode == Canvas.RIGHT) {
                    nextRank.block.selected += 1;
                    nextRank.block.scrollIntoView();
                    return;
                }
            }
        }
        else {
            // Plain rows only step down on DOWN and up on UP.
            if (KeyState.keyCode == Canvas.DOWN) {
                setSelectedIndex(selected + 1);
                return;
            }
            if (KeyState.keyCode == Canvas.UP) { //表示位置上移
                setSelectedIndex(selected - 1);
                return;
            }
        }
    }

    public final void onShow() {
        resetScroll();
        super.onShow();
    }

    public final void onHide() {
        resetScroll();
        super.onHide();
    }

    // 清除当前行内部的选中状态
    private void resetScroll() {
        // Setting the inner index to -1 makes the next update on this row call select() again.
        Element element = getSelected();
        if (element == null) {
            return;
        }
        if (element instanceof RankItem) {
            ((RankItem) element).block.setSelectedIndex(-1);
            return;
        }
        if (element instanceof ItemRow) {
            ((ItemRow) element).list.setSelectedIndex(-1);
        }
    }

    //render the list items
    public final void paintItem(Element element, Graphics g) {
        g.setFont(font);

        int lastRow;
        // In scrolling mode every row except the last gets a separator at its bottom edge; the
        // last row is found by identity search through items, so a 10-row list scans up to 10
        // entries for each painted row.
        if (scrolling) {
            if (focused == element) {
                element.paintFocused(g);
            } else {
                element.paint(g);
            }
            // 判断是否为最后一个元素
            lastRow = 0;
            int count = items.size();
            if (count != 0) {
                int found = -1;
                for (int i = 0; i < count; i++) {
                    if (element == items.elementAt(i)) {
                        found = i;
                        break;
                    }
                }
                if (found == count - 1) {
                    lastRow = 1;
                }
            }
            // 不是最后一个元素时绘制分割线
            if (lastRow == 0) {
                int color = g.getColor();
                g.setColor(12703200);
                g.drawLine(lineStartX, element.y + element.height, lineEndX, element.y + element.height);
                g.setColor(color);
            }
        } else {
            // Static mode draws no separators.
            if (focused == element) {
                element.paintFocusedStatic(g);
                return;
            }
            element.paintStatic(g);
        }
        return;
    }
}
