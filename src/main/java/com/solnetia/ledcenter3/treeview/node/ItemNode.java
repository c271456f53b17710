/*
 * Holds the display settings of one item in a tree menu (text, clock, temperature, picture, video
 * and two colorful-text kinds) in a single serializable bean whose fields cover every kind at
 * once. ItemTypeConverter maps the ItemType enum to and from the integer id that greenDAO's
 * PropertyConverter interface stores in a database column. cloneAttribute copies, and notSameAs
 * compares, only the shared fields plus the subset that matters for the item's type, both
 * switching on the other node's type. equals and hashCode look only at id, so identity in sets and
 * maps depends on the id having been assigned. getLayoutId gives the tree view one row layout for
 * every node.
 */
package com.solnetia.ledcenter3.treeview.node;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.lib.LayoutItemType;
import com.solnetia.ledcenter3.utils.StringUtil;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 树形菜单
 */
public class ItemNode implements LayoutItemType, java.io.Serializable {
    /**
     * Database key, possibly null before the node is stored; equals and hashCode depend on it
     * alone, and cloneAttribute never copies it.
     */
    private Long id;
    /**
     * Owning window's key; neither cloneAttribute nor notSameAs touches it, so a copied node stays
     * in its own window.
     */
    private Long windowId;
    /**
     * Defaults to Text so that nodes built with the no-argument or name-only constructor can go
     * straight into getItemTypeValue, cloneAttribute and notSameAs; a null here makes those calls
     * throw NullPointerException, since they read its id or switch on it.
     */
    private ItemType itemType = ItemType.Text;
    private String itemName;
    // item共同属性
    private int speed = 100; //显示速度
    private int stayTime = 3; // 停留时间
    private short showPattern = 1; //显示模式


    /**
     * Starts as an empty string rather than null; notSameAs compares it through
     * StringUtil.compareString, and Text, Temp, Clock and both colorful kinds all copy it in
     * cloneAttribute.
     */
    private String txtContent = "";
    /**
     * Common to several kinds: copied for every type in cloneAttribute, but compared in notSameAs
     * only for Text, Temp and Clock items.
     */
    private int transEnable = 0;

    // 文字特属性
    private short compress;
    private int txtColor = 0xffffff00;
    private int txtSize = 16;
    /**
     * Selects which text-layout fields notSameAs checks: at 0 it compares lineHeight, compress,
     * yOffset and txtStyle, otherwise vAlign and lineTween.
     */
    private short contentPattern;
    private short lineHeightEnable;
    private int lineHeight;

    private int yOffset;
    private int lineTween;
    private short hAlign;
    private short vAlign;
    private short bold;
    private short underline;
    private short italic;
    private String txtStyle;
    private int txtBgColor;
    // 窗口特属性
    private String content = "";
    /**
     * Copied by cloneAttribute and compared by notSameAs only when the source item is Text.
     */
    private int windowColor = 0xff000000; //窗口背景色
    private short changeFB;


    //彩色字属性
    private short colorFullTxt = 0;
    /**
     * Default asset path for colorful text; copied for ColorfulTxt and DexColorfulTxt and compared
     * for Text, ColorfulTxt and DexColorfulTxt.
     */
    private String colorTxtBg = "pics/colorful_h.gif";
    private short colorFont = 0;
    /**
     * Default asset path compared by notSameAs for Text, ColorfulTxt and DexColorfulTxt, but
     * copied by cloneAttribute only for DexColorfulTxt.
     */
    private String colorFontScr = "pics/colorful.jpg";

    /**
     * Stored as text in the form of the default "+00:00"; notSameAs compares it as a string for
     * Clock items, so "+0:00" and "+00:00" count as different.
     */
    private String timeZone = "+00:00";
    private short isChina;
    private short tweentyFour = 1;
    private short twoDigitYear = 0;
    private short branch = 1; //分
    private short year = 1;
    private short month = 1;
    private short day = 1;
    private short week = 1;
    private short hour = 1;
    private short min = 1;
    private short sec = 1;
    private short timeHand = 0;
    private short timeDegree = 0;
    private short timePattern;
    private short flicker = 0;
    private short tempOrHumi;
    private short tempType;

    private short antiShow;

    private short scaleType;

    /**
     * May stay null; copied and compared only for Picture items, the compare going through
     * StringUtil.compareString.
     */
    private String imagePath;

    /**
     * Picture-only setting, starting at 1; copied and compared only when the item type is Picture.
     */
    private int repeat = 1;

    /**
     * Lets greenDAO store itemType as its integer id. Null passes through unchanged in both
     * directions, and an integer matching no constant reads back as Text instead of failing: a
     * stored 6 gives DexColorfulTxt, a stored 9 gives Text.
     */
    public static class ItemTypeConverter implements PropertyConverter<ItemType, Integer> {
        @Override
        public ItemType convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // Linear scan over all seven constants; the first whose id matches wins, which is
            // exact because the ids are distinct.
            for (ItemType each : ItemType.values()) {
                // databaseValue is unboxed here, so this compares numbers, not Integer references.
                if (each.id == databaseValue) {
                    return each;
                }
            }
            return ItemType.Text;
        }

        @Override
        public Integer convertToDatabaseValue(ItemType entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }

    /**
     * The ids are what the converter writes to storage, so renumbering a constant changes how
     * already-stored rows are read back; Video has no type-specific fields in cloneAttribute or
     * notSameAs.
     */
    public enum ItemType {
        Text(0),
        Clock(1),
        Temp(2),
        Picture(3),
        Video(4),
        ColorfulTxt(5),
        DexColorfulTxt(6);

        /**
         * Package-visible, so ItemTypeConverter and notSameAs read it directly rather than through
         * getId.
         */
        final int id;

        ItemType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public ItemNode() {

    }

    /**
     * Leaves every other field at its declared default; passing null here leaves the node with no
     * type and the type-based methods then throw.
     */
    public ItemNode(ItemType _itemType) {
        itemType = _itemType;
    }

    /**
     * Sets type and text only; a null txtContent overrides the empty-string default.
     */
    public ItemNode(ItemType itemType, String txtContent) {
        this.itemType = itemType;
        this.txtContent = txtContent;
    }

    /**
     * Full-field constructor that assigns every persisted field in the order listed;
     * contentPatternChange is not among the parameters, so it starts false here too.
     */
    public ItemNode(Long id, Long windowId, ItemType itemType, String itemName, int speed,
                    int stayTime, short showPattern, String txtContent, int transEnable,
                    short compress, int txtColor, int txtSize, short contentPattern,
                    short lineHeightEnable, int lineHeight, int yOffset, int lineTween,
                    short hAlign, short vAlign, short bold, short underline, short italic,
                    String txtStyle, int txtBgColor, int windowColor, short changeFB,
                    short colorFullTxt, String colorTxtBg, short colorFont, String colorFontScr,
                    String timeZone, short isChina, short tweentyFour, short twoDigitYear,
                    short branch, short year, short month, short day, short week,
                    short hour, short min, short sec, short timeHand, short timeDegree,
                    short timePattern, short flicker, short tempOrHumi, short tempType,
                    String imagePath, short scaleType, short antiShow, int repeat) {
        this.id = id;
        this.windowId = windowId;
        this.itemType = itemType;
        this.itemName = itemName;
        this.speed = speed;
        this.stayTime = stayTime;
        this.showPattern = showPattern;
        this.txtContent = txtContent;
        this.transEnable = transEnable;
        this.compress = compress;
        this.txtColor = txtColor;
        this.txtSize = txtSize;
        this.contentPattern = contentPattern;
        this.lineHeightEnable = lineHeightEnable;
        this.lineHeight = lineHeight;
        this.yOffset = yOffset;
        this.lineTween = lineTween;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.bold = bold;
        this.underline = underline;
        this.italic = italic;
        this.txtStyle = txtStyle;
        this.txtBgColor = txtBgColor;
        this.windowColor = windowColor;
        this.changeFB = changeFB;
        this.colorFullTxt = colorFullTxt;
        this.colorTxtBg = colorTxtBg;
        this.colorFont = colorFont;
        this.colorFontScr = colorFontScr;
        this.timeZone = timeZone;
        this.isChina = isChina;
        this.tweentyFour = tweentyFour;
        this.twoDigitYear = twoDigitYear;
        this.branch = branch;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        this.timeHand = timeHand;
        this.timeDegree = timeDegree;
        this.timePattern = timePattern;
        this.flicker = flicker;
        this.tempOrHumi = tempOrHumi;
        this.tempType = tempType;
        this.imagePath = imagePath;
        this.scaleType = scaleType;
        this.antiShow = antiShow;
        this.repeat = repeat;
    }

    /**
     * Leaves itemType at its Text default and id null, so such a node is equal only to itself
     * until an id is set.
     */
    public ItemNode(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check is what makes a node with a null id equal to itself.
        if (this == o) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass is never equal to a plain ItemNode
        // even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ItemNode itemNode = (ItemNode) o;
        // Only the ids are compared, so two nodes with different contents but the same id are
        // equal. A null id on either node gives false unless both are the same object.
        return id != null && id.equals(itemNode.id);
    }

    /**
     * Runtime flag only: the full constructor doesn't set it, cloneAttribute doesn't copy it and
     * notSameAs doesn't compare it, so it starts false on every new node.
     */
    private boolean contentPatternChange;

    public boolean isContentPatternChange() {
        return contentPatternChange;
    }

    public void setContentPatternChange(boolean contentPatternChange) {
        this.contentPatternChange = contentPatternChange;
    }

    /**
     * Must agree with equals, so it hashes only the id. While id is null it returns 0, and the hash
     * changes once the id is set.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public short getShowPattern() {
        return showPattern;
    }

    public void setShowPattern(short showPattern) {
        this.showPattern = showPattern;
    }

    public String getTxtContent() {
        return txtContent;
    }

    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }

    public int getTransEnable() {
        return transEnable;
    }

    public void setTransEnable(int transEnable) {
        this.transEnable = transEnable;
    }

    public short getCompress() {
        return compress;
    }

    public void setCompress(short compress) {
        this.compress = compress;
    }

    public short getContentPattern() {
        return contentPattern;
    }

    public void setContentPattern(short contentPattern) {
        this.contentPattern = contentPattern;
    }

    public short getLineHeightEnable() {
        return lineHeightEnable;
    }

    public void setLineHeightEnable(short lineHeightEnable) {
        this.lineHeightEnable = lineHeightEnable;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getLineTween() {
        return lineTween;
    }

    public void setLineTween(int lineTween) {
        this.lineTween = lineTween;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public short getTweentyFour() {
        return tweentyFour;
    }

    public void setTweentyFour(short tweentyFour) {
        this.tweentyFour = tweentyFour;
    }

    public short getTwoDigitYear() {
        return twoDigitYear;
    }

    public void setTwoDigitYear(short twoDigitYear) {
        this.twoDigitYear = twoDigitYear;
    }

    public short getBranch() {
        return branch;
    }

    public void setBranch(short branch) {
        this.branch = branch;
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public short getMonth() {
        return month;
    }

    public void setMonth(short month) {
        this.month = month;
    }

    public short getDay() {
        return day;
    }

    public void setDay(short day) {
        this.day = day;
    }

    public short getWeek() {
        return week;
    }

    public void setWeek(short week) {
        this.week = week;
    }

    public short getTimeHand() {
        return timeHand;
    }

    public void setTimeHand(short timeHand) {
        this.timeHand = timeHand;
    }

    public short getTimeDegree() {
        return timeDegree;
    }

    public void setTimeDegree(short timeDegree) {
        this.timeDegree = timeDegree;
    }

    public short getTimePattern() {
        return timePattern;
    }

    public void setTimePattern(short timePattern) {
        this.timePattern = timePattern;
    }

    public short getFlicker() {
        return flicker;
    }

    public void setFlicker(short flicker) {
        this.flicker = flicker;
    }

    public short getTempOrHumi() {
        return tempOrHumi;
    }

    public void setTempOrHumi(short tempOrHumi) {
        this.tempOrHumi = tempOrHumi;
    }

    public short getTempType() {
        return tempType;
    }

    public void setTempType(short tempType) {
        this.tempType = tempType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public short getScaleType() {
        return scaleType;
    }

    public void setScaleType(short scaleType) {
        this.scaleType = scaleType;
    }

    public short getAntiShow() {
        return antiShow;
    }

    public void setAntiShow(short antiShow) {
        this.antiShow = antiShow;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWindowId() {
        return windowId;
    }

    public void setWindowId(Long windowId) {
        this.windowId = windowId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Returns the stored integer id; for example 3 for a Picture node. Throws NullPointerException
     * when itemType is null.
     */
    public int getItemTypeValue() {
        return itemType.id;
    }


    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public short getIsChina() {
        return isChina;
    }

    public void setIsChina(short isChina) {
        this.isChina = isChina;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    public int getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public short getHour() {
        return hour;
    }

    public void setHour(short hour) {
        this.hour = hour;
    }

    public short getMin() {
        return min;
    }

    public void setMin(short min) {
        this.min = min;
    }

    public short getSec() {
        return sec;
    }

    public void setSec(short sec) {
        this.sec = sec;
    }

    public short getHAlign() {
        return hAlign;
    }

    public void setHAlign(short hAlign) {
        this.hAlign = hAlign;
    }

    public short getVAlign() {
        return vAlign;
    }

    public void setVAlign(short vAlign) {
        this.vAlign = vAlign;
    }

    public short getBold() {
        return bold;
    }

    public void setBold(short bold) {
        this.bold = bold;
    }

    public short getUnderline() {
        return underline;
    }

    public void setUnderline(short underline) {
        this.underline = underline;
    }

    public short getItalic() {
        return italic;
    }

    public void setItalic(short italic) {
        this.italic = italic;
    }

    public String getTxtStyle() {
        return txtStyle;
    }

    public void setTxtStyle(String txtStyle) {
        this.txtStyle = txtStyle;
    }

    public int getTxtBgColor() {
        return txtBgColor;
    }

    public void setTxtBgColor(int txtBgColor) {
        this.txtBgColor = txtBgColor;
    }

    public int getWindowColor() {
        return windowColor;
    }

    public void setWindowColor(int windowColor) {
        this.windowColor = windowColor;
    }

    public short getChangeFB() {
        return changeFB;
    }

    public void setChangeFB(short changeFB) {
        this.changeFB = changeFB;
    }

    public short getColorFullTxt() {
        return colorFullTxt;
    }

    public void setColorFullTxt(short colorFullTxt) {
        this.colorFullTxt = colorFullTxt;
    }

    public String getColorTxtBg() {
        return colorTxtBg;
    }

    public void setColorTxtBg(String colorTxtBg) {
        this.colorTxtBg = colorTxtBg;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * Overwrites this node with the source's type, name, stay time and transEnable, then with only
     * the fields that the source's type uses, and returns this for chaining. Fields outside that
     * subset keep this node's old values. Copying a Picture item into a former Text node sets the
     * type to Picture and copies imagePath, scaleType and the other picture fields, while the old
     * txtContent and hAlign stay behind. id, windowId and content are never copied.
     */
    public ItemNode cloneAttribute(ItemNode item) {
        this.itemType = item.itemType;
        this.itemName = item.itemName;
        this.stayTime = item.stayTime;
        this.transEnable = item.transEnable;
        // Switches on the source's type, so a null item.itemType throws NullPointerException; a
        // Video source matches no case and gets only the four shared fields above.
        switch (item.itemType) {
            case Text:
                this.txtContent = item.txtContent;
                this.hAlign = item.hAlign;
                // In the Text case windowColor is copied but txtColor and txtSize are not; those
                // travel only with Temp and Clock sources.
                this.windowColor = item.windowColor;
                this.speed = item.speed;
                this.contentPattern = item.contentPattern;
                this.showPattern = item.showPattern;
                this.lineHeight = item.lineHeight;
                this.compress = item.compress;
                this.yOffset = item.yOffset;
                this.vAlign = item.vAlign;
                this.lineTween = item.lineTween;
                break;

            case Temp:
                this.txtContent = item.txtContent;
                this.txtColor = item.txtColor;
                this.txtSize = item.txtSize;
                this.tempOrHumi = item.tempOrHumi;
                this.tempType = item.tempType;
                break;

            case Clock:
                this.timeZone = item.timeZone;
                this.isChina = item.isChina;
                // Clock items carry lineTween too, so this copies it alongside the time fields.
                this.lineTween = item.lineTween;
                this.tweentyFour = item.tweentyFour;
                this.twoDigitYear = item.twoDigitYear;
                this.branch = item.branch;
                this.year = item.year;
                this.month = item.month;
                this.day = item.day;
                this.week = item.week;
                this.hour = item.hour;
                this.min = item.min;
                this.sec = item.sec;
                this.timeHand = item.timeHand;
                this.timeDegree = item.timeDegree;
                this.timePattern = item.timePattern;
                this.flicker = item.flicker;
                this.txtContent = item.txtContent;
                this.txtColor = item.txtColor;
                this.txtSize = item.txtSize;
                break;

            case Picture:
                this.compress = item.compress;
                this.showPattern = item.showPattern;
                this.imagePath = item.imagePath;
                this.scaleType = item.scaleType;
                this.antiShow = item.antiShow;
                this.repeat = item.repeat;
                break;

            case ColorfulTxt:
                this.txtContent = item.txtContent;
                this.hAlign = item.hAlign;
                this.speed = item.speed;
                this.contentPattern = item.contentPattern;
                this.showPattern = item.showPattern;
                this.lineHeight = item.lineHeight;
                this.compress = item.compress;
                this.yOffset = item.yOffset;
                this.vAlign = item.vAlign;
                this.lineTween = item.lineTween;
                // ColorfulTxt copies colorTxtBg and colorFont; DexColorfulTxt below copies
                // colorFontScr, colorTxtBg and colorFullTxt instead.
                this.colorTxtBg = item.colorTxtBg;
                this.colorFont = item.colorFont;
                break;

            case DexColorfulTxt:
                this.txtContent = item.txtContent;
                this.hAlign = item.hAlign;
                this.speed = item.speed;
                this.contentPattern = item.contentPattern;
                this.showPattern = item.showPattern;
                this.lineHeight = item.lineHeight;
                this.compress = item.compress;
                this.yOffset = item.yOffset;
                this.vAlign = item.vAlign;
                this.lineTween = item.lineTween;
                this.colorFontScr = item.colorFontScr;
                this.colorTxtBg = item.colorTxtBg;
                this.colorFullTxt = item.colorFullTxt;
                break;
        }
        return this;
    }

    /**
     * Returns true at the first field that differs and false only after every check for the
     * argument's type has passed. It first compares type, stayTime and itemName, then the type's
     * own fields. Two Picture nodes differing only in txtContent give false, because Picture never
     * looks at text. The switch uses the argument's type; reaching it means both types already
     * match.
     */
    public boolean notSameAs(ItemNode item) {
        // Comparing the integer ids is equivalent to comparing the constants, since every id is
        // distinct.
        if (item.itemType.id != this.itemType.id) {
            return true;
        }
        if (item.stayTime != this.stayTime) {
            return true;
        }
        // Names are compared through StringUtil.compareString, which also decides how null names
        // compare.
        if (!StringUtil.compareString(item.itemName, this.itemName)) {
            return true;
        }
        switch (item.itemType) {
            case Text:
                if (!StringUtil.compareString(item.txtContent, this.txtContent)) {
                    return true;
                }
                if (item.hAlign != this.hAlign) {
                    return true;
                }
                if (item.windowColor != this.windowColor) {
                    return true;
                }
                if (item.speed != this.speed) {
                    return true;
                }
                if (item.contentPattern != this.contentPattern) {
                    return true;
                }
                if (item.showPattern != this.showPattern) {
                    return true;
                }
                // The Text case also checks all four colorful fields, so a Text node differs from
                // another Text node whose colorful settings differ, even though cloneAttribute
                // does not copy those for Text.
                if (item.colorFullTxt != this.colorFullTxt) {
                    return true;
                }
                if (!StringUtil.compareString(item.colorTxtBg, this.colorTxtBg)) {
                    return true;
                }
                if (item.colorFont != this.colorFont) {
                    return true;
                }
                if (!StringUtil.compareString(item.colorFontScr, this.colorFontScr)) {
                    return true;
                }
                if (this.transEnable != item.transEnable) {
                    return true;
                }

                // contentPattern was already found equal above, so testing the argument's value
                // here picks the same branch as testing this node's. With 0 the line-based fields
                // are compared; with any other value only vAlign and lineTween are.
                if (item.contentPattern == 0) {
                    if (item.lineHeight != this.lineHeight) {
                        return true;
                    }
                    if (item.compress != this.compress) {
                        return true;
                    }
                    if (item.yOffset != this.yOffset) {
                        return true;
                    }
                    if (!StringUtil.compareString(item.txtStyle, this.txtStyle)) {
                        return true;
                    }
                } else {
                    if (item.vAlign != this.vAlign) {
                        return true;
                    }
                    if (item.lineTween != this.lineTween) {
                        return true;
                    }
                }
                break;
            // Picture compares only its own six fields; transEnable and the text fields play no
            // part here.
            case Picture:
                if (item.compress != this.compress) {
                    return true;
                }
                if (item.showPattern != this.showPattern) {
                    return true;
                }
                if (!StringUtil.compareString(item.imagePath, this.imagePath)) {
                    return true;
                }
                if (item.scaleType != this.scaleType) {
                    return true;
                }
                if (item.antiShow != this.antiShow) {
                    return true;
                }
                if (item.repeat != this.repeat) {
                    return true;
                }
                break;
            // Temp compares its text, colour and size together with the two temperature selectors
            // and transEnable.
            case Temp:
                if (!StringUtil.compareString(item.txtContent, this.txtContent)) {
                    return true;
                }
                if (item.txtColor != this.txtColor) {
                    return true;
                }
                if (item.txtSize != this.txtSize) {
                    return true;
                }
                if (item.tempOrHumi != this.tempOrHumi) {
                    return true;
                }
                if (item.tempType != this.tempType) {
                    return true;
                }
                if (this.transEnable != item.transEnable) {
                    return true;
                }
                break;
            // Clock compares the zone string, every flag for which date and time parts are shown,
            // lineTween, the text fields and transEnable; any one differing gives true.
            case Clock:
                if (!StringUtil.compareString(item.timeZone, this.timeZone)) {
                    return true;
                }
                if (item.isChina != this.isChina) {
                    return true;
                }
                if (item.lineTween != this.lineTween) {
                    return true;
                }
                if (item.tweentyFour != this.tweentyFour) {
                    return true;
                }
                if (item.twoDigitYear != this.twoDigitYear) {
                    return true;
                }
                if (item.branch != this.branch) {
                    return true;
                }
                if (item.year != this.year) {
                    return true;
                }
                if (item.month != this.month) {
                    return true;
                }
                if (item.day != this.day) {
                    return true;
                }
                if (item.week != this.week) {
                    return true;
                }
                if (item.hour != this.hour) {
                    return true;
                }
                if (item.min != this.min) {
                    return true;
                }
                if (item.sec != this.sec) {
                    return true;
                }
                if (item.timeHand != this.timeHand) {
                    return true;
                }
                if (item.timeDegree != this.timeDegree) {
                    return true;
                }
                if (item.timePattern != this.timePattern) {
                    return true;
                }
                if (item.flicker != this.flicker) {
                    return true;
                }
                if (!StringUtil.compareString(item.txtContent, this.txtContent)) {
                    return true;
                }
                if (item.txtColor != this.txtColor) {
                    return true;
                }
                if (item.txtSize != this.txtSize) {
                    return true;
                }
                if (this.transEnable != item.transEnable) {
                    return true;
                }

                break;
            // ColorfulTxt checks colorFont first, then the same text and colorful-path fields as
            // Text, but not windowColor, colorFullTxt or transEnable.
            case ColorfulTxt:
                if (item.colorFont != this.colorFont) {
                    return true;
                }
                if (!StringUtil.compareString(item.txtContent, this.txtContent)) {
                    return true;
                }
                if (item.hAlign != this.hAlign) {
                    return true;
                }
                if (item.speed != this.speed) {
                    return true;
                }
                if (item.contentPattern != this.contentPattern) {
                    return true;
                }
                if (item.showPattern != this.showPattern) {
                    return true;
                }
                if (!StringUtil.compareString(item.colorTxtBg, this.colorTxtBg)) {
                    return true;
                }
                if (!StringUtil.compareString(item.colorFontScr, this.colorFontScr)) {
                    return true;
                }

                if (item.contentPattern == 0) {
                    if (item.lineHeight != this.lineHeight) {
                        return true;
                    }
                    if (item.compress != this.compress) {
                        return true;
                    }
                    if (item.yOffset != this.yOffset) {
                        return true;
                    }
                    if (!StringUtil.compareString(item.txtStyle, this.txtStyle)) {
                        return true;
                    }
                } else {
                    if (item.vAlign != this.vAlign) {
                        return true;
                    }
                    if (item.lineTween != this.lineTween) {
                        return true;
                    }
                }
                break;
            // DexColorfulTxt checks the same fields as ColorfulTxt except colorFont, and it does
            // not compare colorFullTxt even though cloneAttribute copies it for this type.
            case DexColorfulTxt:
                if (!StringUtil.compareString(item.txtContent, this.txtContent)) {
                    return true;
                }
                if (item.hAlign != this.hAlign) {
                    return true;
                }
                if (item.speed != this.speed) {
                    return true;
                }
                if (item.contentPattern != this.contentPattern) {
                    return true;
                }
                if (item.showPattern != this.showPattern) {
                    return true;
                }
                if (!StringUtil.compareString(item.colorTxtBg, this.colorTxtBg)) {
                    return true;
                }
                if (!StringUtil.compareString(item.colorFontScr, this.colorFontScr)) {
                    return true;
                }

                if (item.contentPattern == 0) {
                    if (item.lineHeight != this.lineHeight) {
                        return true;
                    }
                    if (item.compress != this.compress) {
                        return true;
                    }
                    if (item.yOffset != this.yOffset) {
                        return true;
                    }
                    if (!StringUtil.compareString(item.txtStyle, this.txtStyle)) {
                        return true;
                    }
                } else {
                    if (item.vAlign != this.vAlign) {
                        return true;
                    }
                    if (item.lineTween != this.lineTween) {
                        return true;
                    }
                }
                break;
            // Video has no fields of its own here, so two Video nodes differ only by type,
            // stayTime or itemName.
            case Video:
                break;
        }
        return false;
    }

    public short getColorFont() {
        return colorFont;
    }

    public void setColorFont(short colorFont) {
        this.colorFont = colorFont;
    }

    public String getColorFontScr() {
        return colorFontScr;
    }

    public void setColorFontScr(String colorFontScr) {
        this.colorFontScr = colorFontScr;
    }

    /**
     * Satisfies the tree library's LayoutItemType; every node returns the same row layout whatever
     * its itemType.
     */
    @Override
    public int getLayoutId() {
        return R.layout.treeitem_item;
    }
}
