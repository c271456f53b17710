package com.solnetia.ledcenter3.treeview.node;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.ItemNodeDao;
import com.solnetia.ledcenter3.greendao.dao.WindowNodeDao;
import com.solnetia.ledcenter3.treeview.lib.LayoutItemType;
import com.solnetia.ledcenter3.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * One window of a program: its place on the screen, border and play settings, and its items.
 * Stored through greenDAO. The selection flag, the cached item list and the session fields are
 * not stored and do not travel when the node is serialized.
 */
public class WindowNode implements LayoutItemType, Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long programId;
    private String windowName;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int winWidth;
    private int winHeight;
    private short waitMode;
    private short borderType;//边框类型
    private short playOrientation;
    private short playSpeed;
    private short winColor;
    private transient List<ItemNode> itemNodes;//此窗体下的item

    private transient boolean selected;

    private transient DaoSession daoSession;
    private transient WindowNodeDao myDao;

    public WindowNode() {
    }

    public WindowNode(String windowName) {
        this.windowName = windowName;
    }

    public WindowNode(Long id, Long programId, String windowName, int startX, int startY,
            int endX, int endY, int winWidth, int winHeight, short waitMode, short borderType,
            short playOrientation, short playSpeed, short winColor) {
        this.id = id;
        this.programId = programId;
        this.windowName = windowName;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.winWidth = winWidth;
        this.winHeight = winHeight;
        this.waitMode = waitMode;
        this.borderType = borderType;
        this.playOrientation = playOrientation;
        this.playSpeed = playSpeed;
        this.winColor = winColor;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProgramId() {
        return this.programId;
    }

    public void setProgramId(Long programId) {
        this.programId = programId;
    }

    public String getWindowName() {
        return this.windowName;
    }

    public void setWindowName(String windowName) {
        this.windowName = windowName;
    }

    public int getStartX() {
        return this.startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return this.startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return this.endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return this.endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public int getWinWidth() {
        return this.winWidth;
    }

    public void setWinWidth(int winWidth) {
        this.winWidth = winWidth;
    }

    public int getWinHeight() {
        return this.winHeight;
    }

    public void setWinHeight(int winHeight) {
        this.winHeight = winHeight;
    }

    public short getWaitMode() {
        return this.waitMode;
    }

    public void setWaitMode(short waitMode) {
        this.waitMode = waitMode;
    }

    public short getBorderType() {
        return this.borderType;
    }

    public void setBorderType(short borderType) {
        this.borderType = borderType;
    }

    public short getPlayOrientation() {
        return this.playOrientation;
    }

    public void setPlayOrientation(short playOrientation) {
        this.playOrientation = playOrientation;
    }

    public short getPlaySpeed() {
        return this.playSpeed;
    }

    public void setPlaySpeed(short playSpeed) {
        this.playSpeed = playSpeed;
    }

    public short getWinColor() {
        return this.winColor;
    }

    public void setWinColor(short winColor) {
        this.winColor = winColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ItemNode> getItemNodes() {
        if (itemNodes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemNodeDao targetDao = daoSession.getItemNodeDao();
            List<ItemNode> itemNodesNew = targetDao._queryWindowNode_ItemNodes(id);
            synchronized (this) {
                if (itemNodes == null) {
                    itemNodes = itemNodesNew;
                }
            }
        }
        return itemNodes;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWindowNodeDao() : null;
    }

    /**
     * Copies window's stored settings onto this node and returns this so calls can chain. id and
     * programId keep this node's values (a new node's null id makes its insert a new row); items
     * and session are not copied.
     */
    public WindowNode cloneAttribute(WindowNode window) {
        this.windowName = window.windowName;
        this.startX = window.startX;
        this.startY = window.startY;
        this.endX = window.endX;
        this.endY = window.endY;
        this.winWidth = window.winWidth;
        this.winHeight = window.winHeight;
        this.waitMode = window.waitMode;
        this.borderType = window.borderType;
        this.playOrientation = window.playOrientation;
        this.playSpeed = window.playSpeed;
        this.winColor = window.winColor;
        return this;
    }

    /**
     * Returns true at the first stored setting (other than id and programId) in which old
     * differs, so the editors write the window only when it changed.
     */
    public boolean notSameAs(WindowNode old) {
        if (!StringUtil.compareString(windowName, old.windowName)) {
            return true;
        }
        if (startX != old.startX || startY != old.startY || endX != old.endX || endY != old.endY) {
            return true;
        }
        if (winWidth != old.winWidth || winHeight != old.winHeight) {
            return true;
        }
        if (waitMode != old.waitMode || borderType != old.borderType) {
            return true;
        }
        if (playOrientation != old.playOrientation || playSpeed != old.playSpeed) {
            return true;
        }
        return winColor != old.winColor;
    }

    @Override
    public int getLayoutId() {
        return R.layout.treeitem_window;
    }

}
