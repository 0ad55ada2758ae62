package com.mm.buss.preview;

/**
 * Holds the state flags of one preview window cell. Every flag starts false and nothing here links
 * them, so a caller can set any combination.
 */
public class PreviewWinCell {
	public static final String PREVIEW_WINCELL ="PREVIEW_WINCELL"; //Preview window cell tag.
    private boolean isPlaySuccess = false; //If the current cell is finished playing and success.
	private boolean isVTO = false;  //Is Current Channel connect with VTO
	private boolean isPlayBack = false; //Is current cell in playback status.
	private boolean isTalking = false;
	private Integer viewId = null; //current window id  
	
	public boolean isPlaySuccess() {
		return isPlaySuccess;
	}
	
	public void setPlaySuccess(boolean isPlaySuccess) {
		this.isPlaySuccess = isPlaySuccess;
	}
	
	public boolean isVTO() {
		return isVTO;
	}
	
	public void setVTO(boolean isVTO) {
		this.isVTO = isVTO;
	}
	
	public boolean isPlayBack() {
		return isPlayBack;
	}
	
	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}
	
	public boolean isTalking() {
		return isTalking;
	}
	
	public void setTalking(boolean isTalking) {
		this.isTalking = isTalking;
	}

	/**
	 * Returns null until setViewId is called, so unboxing it without a check can throw.
	 */
	public Integer getViewId() {
		return viewId;
	}

	public void setViewId(Integer viewId) {
		this.viewId = viewId;
	}
}
