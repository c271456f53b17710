/*
 * Holds one program entry of the tree view: its name, background picture, layout and schedule
 * fields, plus the windows under it, persisted through greenDAO. __setDaoSession attaches a
 * DaoSession, and that session backs the lazy getWindowNodes query and the delete, refresh and
 * update calls. Each of those calls throws DaoException while the node is detached. Equality and
 * hashing use only id. notSameAs compares the fields the tree shows, and getLayoutId tells the
 * tree adapter which item layout to inflate.
 */
package com.solnetia.ledcenter3.treeview.node;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.ProgramNodeDao;
import com.solnetia.ledcenter3.greendao.dao.WindowNodeDao;
import com.solnetia.ledcenter3.treeview.lib.LayoutItemType;
import com.solnetia.ledcenter3.utils.StringUtil;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ProgramNode implements LayoutItemType, java.io.Serializable {

    private Long id;
    private Long screenId;
    private String programName;
    private String backgroundPicPath;//背景图路径
    private short layoutModel;//节目布局模板
    /**
     * Starts at 1 for nodes built with the no-arg or name-only constructor; the full constructor
     * overwrites it.
     */
    private int recycleCount = 1;//循环次数
    private int playDuration = 0; //播放总时长
    private short hasLimit; //是否有限制
    private String weekDays;//周期
    private String startTime;//开始时间
    private String endTime;//结束时间
    private int index;
    private int windowLayoutPattern;//窗口布局模式
    private List<WindowNode> windowNodes;//此节目下的窗体

    /**
     * Being transient, the session and DAO are null again after deserialization, so DAO-backed
     * calls throw DaoException until __setDaoSession runs once more.
     */
    private transient DaoSession daoSession;
    private transient ProgramNodeDao myDao;

    public ProgramNode(){}

    /**
     * Fills every persisted column but leaves windowNodes and the session unset, so windows are
     * loaded lazily later.
     */
    public ProgramNode(Long id, Long screenId, String programName, String backgroundPicPath,
            short layoutModel, int recycleCount, int playDuration, short hasLimit, String weekDays,
            String startTime, String endTime, int index, int windowLayoutPattern) {
        this.id = id;
        this.screenId = screenId;
        this.programName = programName;
        this.backgroundPicPath = backgroundPicPath;
        this.layoutModel = layoutModel;
        this.recycleCount = recycleCount;
        this.playDuration = playDuration;
        this.hasLimit = hasLimit;
        this.weekDays = weekDays;
        this.startTime = startTime;
        this.endTime = endTime;
        this.index = index;
        this.windowLayoutPattern = windowLayoutPattern;
    }

    /**
     * Leaves id null, so getNodeId fails and equals matches only this instance until setId is
     * called.
     */
    public ProgramNode(String name) {
        programName = name;
    }

    public Long getId() {
        return id;
    }

    /**
     * Unboxes id, so it throws NullPointerException while id is null.
     */
    public long getNodeId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getScreenId() {
        return this.screenId;
    }

    public void setScreenId(Long screenId) {
        this.screenId = screenId;
    }

    public String getProgramName() {
        return this.programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getBackgroundPicPath() {
        return this.backgroundPicPath;
    }

    public void setBackgroundPicPath(String backgroundPicPath) {
        this.backgroundPicPath = backgroundPicPath;
    }

    public short getLayoutModel() {
        return  this.layoutModel;
    }

    public void setLayoutModel(short layoutModel) {
        this.layoutModel = layoutModel;
    }

    public int getRecycleCount() {
        return this.recycleCount;
    }

    public void setRecycleCount(int recycleCount) {
        this.recycleCount = recycleCount;
    }

    public int getPlayDuration() {
        return this.playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public short getHasLimit() {
        return this.hasLimit;
    }

    public void setHasLimit(short hasLimit) {
        this.hasLimit = hasLimit;
    }

    public String getWeekDays() {
        return this.weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getWindowLayoutPattern() {
        return this.windowLayoutPattern;
    }

    public void setWindowLayoutPattern(int windowLayoutPattern) {
        this.windowLayoutPattern = windowLayoutPattern;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WindowNode> getWindowNodes() {
        // The query runs outside the lock, so two threads may both query. The synchronized
        // re-check keeps whichever list was stored first.
        if (windowNodes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WindowNodeDao targetDao = daoSession.getWindowNodeDao();
            List<WindowNode> windowNodesNew = targetDao
                    ._queryProgramNode_WindowNodes(id);
            synchronized (this) {
                if (windowNodes == null) {
                    windowNodes = windowNodesNew;
                }
            }
        }
        return windowNodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWindowNodes() {
        // Lists already handed to callers are not touched; only later getWindowNodes calls see
        // fresh data.
        windowNodes = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the node, and the DAO-backed methods then throw.
        myDao = daoSession != null ? daoSession.getProgramNodeDao() : null;
    }

    /**
     * Equality depends only on id. A node made with the no-arg or name-only constructor equals
     * only itself until setId is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ProgramNode that = (ProgramNode) o;

        // Two distinct instances whose ids are null are never equal.
        return id != null && id.equals(that.id);
    }

    /**
     * Returns true when the name, background path, layout model or window layout pattern differ,
     * or when the window counts differ. Strings are compared with StringUtil.compareString.
     * Schedule fields, screenId and index are not compared. Windows are compared only when this
     * node has already loaded its list. For example, 3 windows here against 2 in old returns true.
     */
    public boolean notSameAs(ProgramNode old) {
        if (!StringUtil.compareString(programName, old.programName)) {
            return true;
        }
        if (!StringUtil.compareString(backgroundPicPath, old.backgroundPicPath)) {
            return true;
        }
        if (layoutModel != old.layoutModel) {
            return true;
        }
        if (windowLayoutPattern != old.windowLayoutPattern) {
            return true;
        }
        if (windowNodes != null) {
            if (old.windowNodes != null) {
                if (windowNodes.size() != old.windowNodes.size()) {
                    return true;
                }
            } else {
                // old has no cached list, so this call queries it through old's session and throws
                // DaoException if old is detached. The second call returns the list cached by the
                // first.
                if (old.getWindowNodes() != null) {
                    if (old.getWindowNodes().size() != windowNodes.size()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Matches equals by hashing only id; 0 while id is null.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Copies only screenId, background path, layout model and window layout pattern from old into
     * this node. Id, name, schedule fields and windows stay as they were. It returns this rather
     * than a new object.
     */
    public ProgramNode clone(ProgramNode old) {
        screenId = old.screenId;
        backgroundPicPath = old.backgroundPicPath;
        layoutModel = old.layoutModel;
        windowLayoutPattern = old.windowLayoutPattern;

        return this;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getLayoutId() {
        // Tells the tree adapter which item layout to inflate for program rows.
        return R.layout.treeitem_program;
    }

}
