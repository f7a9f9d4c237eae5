/*
 * Carries the parameters for one signing or sealing request, with accessors, equals and toString
 * generated by Lombok @Data. checkParams returns true when the request is incomplete, meaning a
 * required value is missing, and false when it can proceed.
 */
package com.lanlazo.scofd.model;

import com.lanlazo.scofd.constants.DocConstants.SignType;
import com.lanlazo.scofd.constants.DocConstants.StampType;
import lombok.Data;

import java.util.Map;

@Data
public class SignatureInfo {

    /**
     * 签名类型,必填,有印章就按印章的方式处理
     */
    private SignType signType;

    /**
     * 签名证书路径(图片/证书)
     */
    private String pkcs12Path;

    /**
     * 印章路径(印章图片路径)
     */
    private String sealPath;

    /**
     * 别名
     */
    private String alias;

    /**
     * 密码
     */
    private String pwd;

    /**
     * 签名规则
     */
    private String signModel;

    /**
     * 印章类型
     */
    private StampType stampType;

    /**
     * 印章类型为骑缝章时是否需要平移的参数
     */
    private Map<String, Object> stampAppearance;

    /**
     * 判断必要参数是否为空
     *
     * @return boolean
     */
    public boolean checkParams() {
        boolean signTypeCheck = null == this.signType;
        boolean pkcs12PathCheck = isBlank(this.pkcs12Path);
        boolean aliasPwdCheck = isBlank(this.alias) || isBlank(this.pwd);
        // signModel is only null-checked, unlike the strings tested with isBlank, so an empty
        // string passes.
        boolean signModelCheck = null == this.signModel;
        // The last two checks apply only to SEAL requests. For example, a SEAL request with a
        // blank sealPath yields true even when every other field is set.
        boolean sealSignCheck = null == this.stampAppearance && SignType.SEAL.equals(this.signType);
        boolean sealPathCheck = isBlank(this.sealPath) && SignType.SEAL.equals(this.signType);
        return signTypeCheck || pkcs12PathCheck || aliasPwdCheck || signModelCheck || sealSignCheck || sealPathCheck;
    }

    /**
     * 判断String参数是否为空
     *
     * @param param
     * @return boolean
     */
    private boolean isBlank(String param) {
        boolean result = false;
        // Null, empty and any string that trims to nothing count as blank. For example, "   "
        // gives true.
        if (null == param || "".equals(param) || "".equals(param.trim()) || param.replace(" ", "").equals("")) {
            result = true;
        }
        return result;
    }

}
