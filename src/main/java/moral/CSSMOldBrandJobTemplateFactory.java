/*
 * Builds SOAP job-template envelopes from named packaged assets. Each public method passes one
 * fixed asset name to createJobTemplate. That method loads the document, takes its SOAP Envelope
 * element, asserts it was found and wraps it in a new SoapEnvelopeV2, which the job classes then
 * fill in.
 */
package moral;

import soap.SoapEnvelopeV2;

import org.w3c.dom.Element;

class CSSMOldBrandJobTemplateFactory
{
	/**
	 * このクラスのインスタンスを構築します。
	 */
	private CSSMOldBrandJobTemplateFactory()
	{
	}

	/**
	 * 指定したアセットからジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	private static SoapEnvelopeV2 createJobTemplate(String assetName)
	{
		Element element = CDOMUtil.getSOAPEnvelope(CSSMOldBrandDOMUtil.createDocumentFromAssets(assetName));
		// Fails when the asset's document has no SOAP Envelope element; the constructor below is
		// reached only with a non-null element.
		CAssert.assertNotNull(element);
		return new SoapEnvelopeV2(element);
	}

	/**
	 * コピーとりに使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForCopy()
	{
		// The copy, print and scan templates follow the same pattern; only the asset name differs.
		return createJobTemplate("OldBrandJobTemplateCopy");
	}

	/**
	 * ファックス送信に使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForFaxByAcquireDistribute()
	{
		return createJobTemplate("OldBrandJobTemplateFaxTransmissionByAcquireDistribute");
	}

	/**
	 * ファックス送信に使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForFaxByStream()
	{
		return createJobTemplate("OldBrandJobTemplateFaxTransmissionByStream");
	}

	/**
	 * 蓄積印刷に使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForPrivateChargePrint()
	{
		return createJobTemplate("OldBrandJobTemplatePrivateChargePrint");
	}

	/**
	 * Scan To Email に使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForScanToEmail()
	{
		return createJobTemplate("OldBrandJobTemplateScanToEmail");
	}

	/**
	 * Scan To UserBox に使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForScanToMailbox()
	{
		return createJobTemplate("OldBrandJobTemplateScanToMailbox");
	}

	/**
	 * Scan To SharedFolder に使用するジョブテンプレートを構築します。
	 * @return SoapEnvelope
	 */
	static SoapEnvelopeV2 createJobTemplateForScanToServer()
	{
		return createJobTemplate("OldBrandJobTemplateScanToServer");
	}

}
