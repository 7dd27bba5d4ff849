/*
 * Wraps a process request element and loads its required DocumentProcess child as soon as it is
 * constructed. The nested DocumentProcess only forwards to the package-level class of that name,
 * and the getter returns the wrapper built during construction.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * DocumentProcessの指定値を処理します。
 */
public class ProcessRequest extends CDOMElement
{
    ///////////////////////////////////////////
    //
    // メンバクラス
    //
    ///////////////////////////////////////////
    public static class DocumentProcess extends com.elsadex.fb._2021._04.ssm.jobtemplate.DocumentProcess
    {
        /**
         * Inside ProcessRequest the simple name DocumentProcess resolves to this nested class,
         * which is why its superclass is written fully qualified.
         */
        public DocumentProcess(Element element)
        {
            super(element);
        }        
    }

    ///////////////////////////////////////////
    //
    // メンバ変数
    //
    ///////////////////////////////////////////
    
    protected DocumentProcess documentProcess;
    
    
    ///////////////////////////////////////////
    //
    // コンストラクタ
    //
    ///////////////////////////////////////////    
    public ProcessRequest(Element element)
    {
        super(element);
        this.loadDocumentProcess();
    }
    
    ///////////////////////////////////////////
    //
    // ロード
    //
    ///////////////////////////////////////////    
    private void loadDocumentProcess()
    {
        // CAssert checks the child exists before it is wrapped, so getDocumentProcess holds a
        // wrapper from construction on.
        Element e = this.getFirstChildElement("DocumentProcess");
        CAssert.assertNotNull(e);
        this.documentProcess = new DocumentProcess(e);
    }
     
    ///////////////////////////////////////////
    //
    // ゲッタ
    //
    ///////////////////////////////////////////    
    public DocumentProcess getDocumentProcess()
    {
        return this.documentProcess;
    }
}
