package com.company.NetSDK;

/** Stand-in for the device SDK's encode config of a channel ("Encode"): its main and extra stream. */
public class CFG_ENCODE_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nChannelID;
	public CFG_VIDEOENC_OPT stuMainStream = new CFG_VIDEOENC_OPT();
	public CFG_VIDEOENC_OPT stuExtraStream = new CFG_VIDEOENC_OPT();
}
