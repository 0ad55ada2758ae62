/*
 * Holds a response's outcome: a flag, a return code, a success result and a raw value; the
 * constructor sets the first three to false, zero and false.
 */
package com.mm.params;

import com.mm.logic.utility.StringUtility;

public class F6CommonResponse {

    public boolean bOK;

    /**
     * 返回包中数据编号：1为第一个数据包，保留
     */
    public byte nRetCode;
    /**
     * 执行结果：True为成功，False为失败
     */
    public boolean bRetResult;
    /**
     * 为接受到的数据缓冲区
     */
    public Object value;

    public F6CommonResponse(){
        bOK = false;
        nRetCode = 0;
        bRetResult = false;
    }

    public boolean Deserialize(byte[] abyBuffer) {
        StringUtility.byteArray2String(abyBuffer);

        return true;
    }
}
