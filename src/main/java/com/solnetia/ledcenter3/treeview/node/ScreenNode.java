/*
 * Holds one screen's connection details, panel size, model and version strings, and the card's
 * colour and font capabilities as greenDAO columns, plus the online and added flags, which are
 * never stored. The program list is read lazily in getProgramNodes through the session that
 * __setDaoSession supplies, so a node built by hand or read back from a Bundle cannot load its
 * programs. Equality and hashing use only the database id. getLayoutId tells the tree which row
 * layout to use for a screen.
 */
package com.solnetia.ledcenter3.treeview.node;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.ProgramNodeDao;
import com.solnetia.ledcenter3.greendao.dao.ScreenNodeDao;
import com.solnetia.ledcenter3.treeview.lib.LayoutItemType;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * One LED screen (controller card) with its programs, stored through greenDAO. It travels in
 * Intents and Bundles, so the session fields and the cached program list are transient.
 */
public class ScreenNode implements LayoutItemType, Serializable {

    /**
     * Fixed at 1, so a node written into a Bundle reads back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Screen kinds stored in type. Cross screens (2) are edited with fixed window patterns.
     */
    public enum ScreenType {
        Single(1),
        Cross(2),
        Multi(3);

        /**
         * This number, not the ordinal, is what the type field holds, so the constants must keep
         * the values 1, 2 and 3.
         */
        private int type;

        ScreenType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private Long id;
    /**
     * A new screen is a multi-window screen (3) until a tab sets another type.
     */
    private int type = 3;
    private String screenName;
    private String ipAddress;
    private String macAddress;
    private int ipPort;
    private int screenWidth;
    private int screenHeight;
    private String model;
    private String appVserion;
    private String bosVserion;
    private String boardPicturePath;
    private String idCode;
    private String cpid;
    private String sizeModel;
    /**
     * 1 means the screen shows no gray levels. Rows stored before the column existed hold NULL,
     * which the getter reads as 0.
     */
    private Integer colorModel = 0;
    /**
     * Bit mask of the font sizes the card's font library holds. NULL reads as 0.
     */
    private Integer fontLibrarySurport = 0;
    private transient List<ProgramNode> programNodes;//此屏下的节目

    /**
     * Transient, so both flags come back false on a copy read from an Intent, whatever the
     * sender's node held.
     */
    private transient boolean online;
    private transient boolean added;

    /**
     * Transient, so a deserialized copy has a null session and myDao.
     */
    private transient DaoSession daoSession;
    private transient ScreenNodeDao myDao;

    public ScreenNode() {
    }

    /**
     * Sets every stored field; colorModel and fontLibrarySurport may be null here, which their
     * getters then report as 0.
     */
    public ScreenNode(Long id, int type, String screenName, String ipAddress, String macAddress,
            int ipPort, int screenWidth, int screenHeight, String model, String appVserion,
            String bosVserion, String boardPicturePath, String idCode, String cpid,
            String sizeModel, Integer colorModel, Integer fontLibrarySurport) {
        this.id = id;
        this.type = type;
        this.screenName = screenName;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.ipPort = ipPort;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.model = model;
        this.appVserion = appVserion;
        this.bosVserion = bosVserion;
        this.boardPicturePath = boardPicturePath;
        this.idCode = idCode;
        this.cpid = cpid;
        this.sizeModel = sizeModel;
        this.colorModel = colorModel;
        this.fontLibrarySurport = fontLibrarySurport;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Unboxes id, so it throws a NullPointerException for a screen that has no id yet; ProgramFile
     * names the send folder after this value.
     */
    public long getNodeId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScreenName() {
        return this.screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getIpPort() {
        return this.ipPort;
    }

    public void setIpPort(int ipPort) {
        this.ipPort = ipPort;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAppVserion() {
        return this.appVserion;
    }

    public void setAppVserion(String appVserion) {
        this.appVserion = appVserion;
    }

    public String getBosVserion() {
        return this.bosVserion;
    }

    public void setBosVserion(String bosVserion) {
        this.bosVserion = bosVserion;
    }

    public String getBoardPicturePath() {
        return this.boardPicturePath;
    }

    public void setBoardPicturePath(String boardPicturePath) {
        this.boardPicturePath = boardPicturePath;
    }

    public String getIdCode() {
        return this.idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getCpid() {
        return this.cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getSizeModel() {
        return this.sizeModel;
    }

    public void setSizeModel(String sizeModel) {
        this.sizeModel = sizeModel;
    }

    public Integer getColorModel() {
        return this.colorModel == null ? 0 : this.colorModel;
    }

    public void setColorModel(Integer colorModel) {
        this.colorModel = colorModel;
    }

    public Integer getFontLibrarySurport() {
        return this.fontLibrarySurport == null ? 0 : this.fontLibrarySurport;
    }

    public void setFontLibrarySurport(Integer fontLibrarySurport) {
        this.fontLibrarySurport = fontLibrarySurport;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProgramNode> getProgramNodes() {
        // The query runs only while the cache is empty; after the first load the same list is
        // returned on every call.
        if (programNodes == null) {
            final DaoSession daoSession = this.daoSession;
            // A node created with new, or read back from an Intent, reaches this point with no
            // session and throws unless its program list was already cached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProgramNodeDao targetDao = daoSession.getProgramNodeDao();
            // Selects the programs whose screen id equals this node's id.
            List<ProgramNode> programNodesNew = targetDao._queryScreenNode_ProgramNodes(id);
            // The query runs outside the lock, so two threads may both query; only the first
            // result is kept and both callers return that list.
            synchronized (this) {
                if (programNodes == null) {
                    programNodes = programNodesNew;
                }
            }
        }
        return programNodes;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches this entity's own DAO from the session, or clears it when the session is null.
        myDao = daoSession != null ? daoSession.getScreenNodeDao() : null;
    }

    /**
     * Equality depends only on id, so a copy that came through an Intent equals the listed node.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing classes rather than using instanceof keeps equals symmetric if a subclass also
        // overrides it.
        if (o == null || getClass() != o.getClass())
            return false;

        ScreenNode that = (ScreenNode) o;

        // Two nodes with null ids are never equal unless they are the same object. For example, a
        // copy with id 7 that came through an Intent equals the listed node with id 7, even if its
        // name differs.
        return id != null && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, and equal ids give equal hashes.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int getLayoutId() {
        // The tree uses this id to pick the screen row layout and the binder for that layout.
        return R.layout.treeitem_screen;
    }

}
