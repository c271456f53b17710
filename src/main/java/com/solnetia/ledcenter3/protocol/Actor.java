/*
 * Holds the settings of one play item as strings and writes them out in toString as a tagged
 * record. Only non-null fields are written, so setting a field to null drops its key, while an
 * empty string still writes the key with no value. Output order is fixed by toString and differs
 * from declaration order, with SHOWMODE written last. Values are appended exactly as stored, so
 * numbers and colors must already be in their final text form.
 */
package com.solnetia.ledcenter3.protocol;

public class Actor {

	/**
	 * Every field is a raw string. Null means the key is left out of the record.
	 */
	private String SHOWMODE; // 可不填
	private String ACTTYPE;
	private String MEDIA; // 节目内容
	private String SHOWTYPE; // 动态显示特技
	private String SPEED; // 特技速度
	private String ACTTIME; // 停留时间
	private String TRANSP;
	private String RICHTXT;
	private String FNTCOLOR;
	private String NEGATIVE;
	private String VWASTEXT; // 滚动类特技，可不填
	private String TCMODE;
	private String TCBASE;
	private String TCTEXT;
	private String TXT2IMG; // 可不填
	private String BGCOLOR;
	private String TIMEADJ; // 可不填

	/**
	 * For example, with ACTTYPE "1", SPEED "5" and everything else null, the result is
	 * "[ACTOR]@!ACTTYPE=1@!SPEED=5@![/ACTOR]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The opening tag has no "@!" after it, because each field adds its own "@!" before its
		// key.
		builder.append("[ACTOR]");

		if (ACTTYPE != null) {
			builder.append("@!ACTTYPE=");
			builder.append(ACTTYPE);
		}
		if (MEDIA != null) {
			builder.append("@!MEDIA=");
			builder.append(MEDIA);
		}
		if (SHOWTYPE != null) {
			builder.append("@!SHOWTYPE=");
			builder.append(SHOWTYPE);
		}
		if (SPEED != null) {
			builder.append("@!SPEED=");
			builder.append(SPEED);
		}
		if (ACTTIME != null) {
			builder.append("@!ACTTIME=");
			builder.append(ACTTIME);
		}
		if (TRANSP != null) {
			builder.append("@!TRANSP=");
			builder.append(TRANSP);
		}
		if (RICHTXT != null) {
			builder.append("@!RICHTXT=");
			builder.append(RICHTXT);
		}
		if (FNTCOLOR != null) {
			builder.append("@!FNTCOLOR=");
			builder.append(FNTCOLOR);
		}
		if (NEGATIVE != null) {
			builder.append("@!NEGATIVE=");
			builder.append(NEGATIVE);
		}
		if (VWASTEXT != null) {
			builder.append("@!VWASTEXT=");
			builder.append(VWASTEXT);
		}
		if (TCMODE != null) {
			builder.append("@!TCMODE=");
			builder.append(TCMODE);
		}
		if (TCBASE != null) {
			builder.append("@!TCBASE=");
			builder.append(TCBASE);
		}
		if (TCTEXT != null) {
			builder.append("@!TCTEXT=");
			builder.append(TCTEXT);
		}
		if (TXT2IMG != null) {
			builder.append("@!TXT2IMG=");
			builder.append(TXT2IMG);
		}
		if (BGCOLOR != null) {
			builder.append("@!BGCOLOR=");
			builder.append(BGCOLOR);
		}
		if (TIMEADJ != null) {
			builder.append("@!TIMEADJ=");
			builder.append(TIMEADJ);
		}
		// SHOWMODE is declared first but written last, after TIMEADJ.
		if (SHOWMODE != null) {
			builder.append("@!SHOWMODE=");
			builder.append(SHOWMODE);
		}
		// The closing tag gets the same "@!" prefix as a field, so an Actor with no fields set
		// gives "[ACTOR]@![/ACTOR]".
		builder.append("@![/ACTOR]");
		return builder.toString();
	}

	public String getSHOWMODE() {
		return SHOWMODE;
	}

	public void setSHOWMODE(String value) {
		this.SHOWMODE = value;
	}

	public String getACTTYPE() {
		return ACTTYPE;
	}

	public void setACTTYPE(String value) {
		this.ACTTYPE = value;
	}

	public String getMEDIA() {
		return MEDIA;
	}

	public void setMEDIA(String value) {
		this.MEDIA = value;
	}

	public String getSHOWTYPE() {
		return SHOWTYPE;
	}

	public void setSHOWTYPE(String value) {
		this.SHOWTYPE = value;
	}

	public String getSPEED() {
		return SPEED;
	}

	public void setSPEED(String value) {
		this.SPEED = value;
	}

	public String getACTTIME() {
		return ACTTIME;
	}

	public void setACTTIME(String value) {
		this.ACTTIME = value;
	}

	public String getTRANSP() {
		return TRANSP;
	}

	public void setTRANSP(String value) {
		this.TRANSP = value;
	}

	public String getRICHTXT() {
		return RICHTXT;
	}

	public void setRICHTXT(String value) {
		this.RICHTXT = value;
	}

	public String getFNTCOLOR() {
		return FNTCOLOR;
	}

	public void setFNTCOLOR(String value) {
		this.FNTCOLOR = value;
	}

	public String getNEGATIVE() {
		return NEGATIVE;
	}

	public void setNEGATIVE(String value) {
		this.NEGATIVE = value;
	}

	public String getVWASTEXT() {
		return VWASTEXT;
	}

	public void setVWASTEXT(String value) {
		this.VWASTEXT = value;
	}

	public String getTCMODE() {
		return TCMODE;
	}

	public void setTCMODE(String value) {
		this.TCMODE = value;
	}

	public String getTCBASE() {
		return TCBASE;
	}

	public void setTCBASE(String value) {
		this.TCBASE = value;
	}

	public String getTCTEXT() {
		return TCTEXT;
	}

	public void setTCTEXT(String value) {
		this.TCTEXT = value;
	}

	public String getTXT2IMG() {
		return TXT2IMG;
	}

	public void setTXT2IMG(String value) {
		this.TXT2IMG = value;
	}

	public String getBGCOLOR() {
		return BGCOLOR;
	}

	public void setBGCOLOR(String value) {
		this.BGCOLOR = value;
	}

	public String getTIMEADJ() {
		return TIMEADJ;
	}

	public void setTIMEADJ(String value) {
		this.TIMEADJ = value;
	}
}
