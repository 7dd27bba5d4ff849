/*
 * Builds an XML print job ticket from a PrintJob's settings and writes it through the tag and text
 * writers inherited from PrintStreamWriter. Callers go putHeader, then putBeginSession, then
 * putEndSession. The header opens the PwgPrintJobTicket root, the session writes the
 * JobDescription, JobProcessing and DocumentProcessing sections, and the end closes the root.
 * Every section writer shares the _indent field: each nesting level raises it before its children
 * and lowers it afterwards. putTab turns it into leading tabs, so an unbalanced change would skew
 * the indentation of every later line.
 */
package com.elsadex.fb.printlib;

import java.io.OutputStream;

class JobTicketWriter extends PrintStreamWriter implements JobTicket {

	private final PrintJob _job;
	/**
	 * Current nesting depth in tabs: zero at the root, one inside it.
	 */
	private int _indent;
	
	public JobTicketWriter(OutputStream out, PrintJob job) {
		super(out);
		_job = job;
		_indent = 0;
	}

	/**
	 * Null or empty input becomes "". "&" is replaced first so the "&" inside the later "&lt;" and
	 * "&gt;" is not escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private String escapeXmlElementValue(String val) {
		if (val == null || val.isEmpty()) {
			return "";
		}
		else {
			return val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	/**
	 * Maps an output size to its ticket keyword, for example TABLOID gives "ledger" and POSTCARD
	 * gives "hagaki". Any size not listed, including SAME_AS_PAPER_SIZE, yields an empty string.
	 */
	private String getMediaType(PrintSettings.OutputSize outputSize_) {
		return (outputSize_ == PrintSettings.OutputSize.A4) ? "a4" :
			(outputSize_ == PrintSettings.OutputSize.A3) ? "a3" :
			(outputSize_ == PrintSettings.OutputSize.A5) ? "a5" :
			(outputSize_ == PrintSettings.OutputSize.B4) ? "b4" :
			(outputSize_ == PrintSettings.OutputSize.B5) ? "b5" :
			(outputSize_ == PrintSettings.OutputSize.LETTER) ? "letter" :
			(outputSize_ == PrintSettings.OutputSize.LEGAL) ? "legal" :
			(outputSize_ == PrintSettings.OutputSize.TABLOID) ? "ledger" :
			(outputSize_ == PrintSettings.OutputSize.POSTCARD) ? "hagaki" :
			"";
	}

	private void putAdditionalContentType() {
		putTab();
		putTag("AdditionalContentType", "");
		put("DocumentAndMarkups");
		putEndTag("AdditionalContentType", "\n");
	}

	private void putColoerEffectsType() {
		putTab();
		putTag("ColorEffectsType", "");
		// Any colour type other than COLOR is written as grayscale.
		if (_job.getColorSpaceType() == PrintSettings.ColorType.COLOR) {
			put("Color");
		} else {
			put("MonochromeGrayscale");
		}
		putEndTag("ColorEffectsType", "\n");
	}

	private void putContentsBridgeMode() {
		putTab();
		putTag("ContentsBridgeMode", "");
		put("5");
		putEndTag("ContentsBridgeMode", "\n");
	}

	private void putCopies() {
		putTab();
		putTag("Copies", "");
		put(String.valueOf(_job.getPageCopies()));
		putEndTag("Copies", "\n");
	}

	private void putDocumentProcessing() {
		putTab();
		putTag("DocumentProcessing", "\n");
		++_indent;

		// Children are written in this fixed order, so the element order inside DocumentProcessing
		// follows it.
		putColoerEffectsType();
		putPrintQuality();
		putCopies();
		putSheetCollate();
		putPageRange();
		putSides();
		putNumbeUp();
		putScalingFactor();
		putMediaCol();
		putFinishing();

		--_indent;
		putTab();
		putEndTag("DocumentProcessing", "\n");
	}

	private void putFinishing() {
		boolean stapleEnabled = _job.isStapleEnabled();
		// The Finishings wrapper is written only when at least one finishing applies, so an empty
		// wrapper never appears.
		if (stapleEnabled || _job.getPunch() != PrintSettings.Punch.NONE) {
			putTab();
			putTag("Finishings", "\n");
			++_indent;

			if (stapleEnabled) {
				putTab();
				putTag("Finishing", "");
				put("StapleTopLeft");
				putEndTag("Finishing", "\n");
			}

			if (_job.getPunch() != PrintSettings.Punch.NONE) {
				putTab();
				putTag("Finishing", "");
				// The value is built from the hole count and then the position, for example a
				// 3-hole punch at the top gives "Punch3HoleTop". A punch or position value not
				// matched below adds nothing to the name.
				String punch = "Punch";
				if (_job.getPunch() == PrintSettings.Punch._2Hole) {
					punch += "2Hole";
				} else if (_job.getPunch() == PrintSettings.Punch._3Hole) {
					punch += "3Hole";
				} else if (_job.getPunch() == PrintSettings.Punch._4Hole) {
					punch += "4Hole";
				}
				if (_job.getPunchPosition() == PrintSettings.PunchPosition.Left) {
					punch += "Left";
				} else if (_job.getPunchPosition() == PrintSettings.PunchPosition.Top) {
					punch += "Top";
				}
				put(punch);
				putEndTag("Finishing", "\n");
			}


			--_indent;
			putTab();
			putEndTag("Finishings", "\n");
		}
	}

	private void putJobDescription() {
		putTab();
		putTag("JobDescription", "\n");
		++_indent;

		putContentsBridgeMode();
		putJobName();

		--_indent;
		putTab();
		putEndTag("JobDescription", "\n");
	}

	private void putJobName() {
		putTab();
		putTag("JobName", "");
		put(escapeXmlElementValue(_job.getJobFileName()));
		putEndTag("JobName", "\n");
	}

	private void putJobProcessing() {
		putTab();
		putTag("JobProcessing", "\n");
		++_indent;

		putAdditionalContentType();

		--_indent;
		putTab();
		putEndTag("JobProcessing", "\n");
	}

	private void putLowerBound() {
		putTab();
		putTag("Lowerbound", "");
		put(String.valueOf(_job.getPrintRangeStart()));
		putEndTag("Lowerbound", "\n");
	}

	private void putMediaCol() {
		putTab();
		putTag("MediaCol", "\n");
		++_indent;

		putMediaSizeName();
		putMediaLocation();

		--_indent;
		putTab();
		putEndTag("MediaCol", "\n");
	}

	private void putMediaLocation() {
		putTab();
		putTag("MediaLocations", "\n");
		++_indent;

		putTab();
		putTag("MediaLocation", "");
		if (_job.getPrintTrayType() == PrintSettings.PaperSource.AUTO) {
			put("AutoSelect");
		} else {
			put("ManualTray");
		}
		putEndTag("MediaLocation", "\n");

		--_indent;
		putTab();
		putEndTag("MediaLocations", "\n");
	}

	private void putMediaSizeName() {
		// <SameAsPaperSize>の場合はMediaSizeNameのXMLタグを出力さない
		if (_job.getMediaType() != PrintSettings.OutputSize.SAME_AS_PAPER_SIZE) {
			putTab();
			putTag("MediaSizeName", "");
			put(getMediaType(_job.getMediaType()));
			putEndTag("MediaSizeName", "\n");
		}
	}

	private void putNumbeUp() {
		PrintSettings.Nup Nup = _job.getNUpType();
		// NumberUp is omitted for NONE. An N-up type other than 2-up or 4-up would leave the
		// element empty.
		if (Nup != PrintSettings.Nup.NONE) {
			putTab();
			putTag("NumberUp", "");
			if (Nup == PrintSettings.Nup._2up) {
				put("2");
			} else if (Nup == PrintSettings.Nup._4up) {
				put("4");
			}
			putEndTag("NumberUp", "\n");
		}
	}

	private void putPageRange() {
		// Any range type other than ALL_PAGES writes a single PageRange holding the job's start
		// and end, nested two levels deep.
		if (_job.getPrintRangeType() != PrintSettings.Range.ALL_PAGES) {
			putTab();
			putTag("PageRanges", "\n");
			++_indent;
			putTab();
			putTag("PageRange", "\n");
			++_indent;
			
			putLowerBound();
			putUpperBound();
			
			--_indent;
			putTab();
			putEndTag("PageRange", "\n");
			--_indent;
			putTab();
			putEndTag("PageRanges", "\n");
		}
	}
	
	private void putPrintQuality() {
		putTab();
		putTag("PrintQuality", "");
		put("Normal");
		putEndTag("PrintQuality", "\n");
	}

	private void putScalingFactor() {
		PrintSettings.PageSize pageMode = _job.getPageSize();
		PrintSettings.OutputSize OutputSize = _job.getMediaType();
		PrintSettings.Nup Nup = _job.getNUpType();
		// The fixed top-left position and 100% scale are written only when scaling is off, an
		// explicit output size is chosen and N-up is off. Any other combination writes none of
		// these elements.
		if (pageMode == PrintSettings.PageSize.NO_SCALING && OutputSize != PrintSettings.OutputSize.SAME_AS_PAPER_SIZE && Nup == PrintSettings.Nup.NONE) { // Scaling:None.
			putTab();
			putTag("XImagePosition", "");
			put("Left"); // Reference point:Left.
			putEndTag("XImagePosition", "\n");
			putTab();
			putTag("YImagePosition", "");
			put("Top");
			putEndTag("YImagePosition", "\n");

			putTab();
			putTag("ScalingFactor", "\n");
			++_indent;
			putTab();
			putTag("ScalingFactorX", "");
			put(String.valueOf(100)); // Reference point:Left, Scaling:None, so
										// layout print-X:100% Print-Y:100%.
			putEndTag("ScalingFactorX", "\n");
			putTab();
			putTag("ScalingFactorY", "");
			put(String.valueOf(100));
			putEndTag("ScalingFactorY", "\n");
			--_indent;
			putTab();
			putEndTag("ScalingFactor", "\n");
		}
	}

	private void putSheetCollate() {
		putTab();
		putTag("SheetCollate", "");
		if (_job.isCollateOn()) {
			put("Collated");
		} else {
			put("Uncollated");
		}
		putEndTag("SheetCollate", "\n");
	}

	private void putSides() {
		putTab();
		putTag("Sides", "");

		if (_job.getDuplexSimplex() == PrintSettings.DuplexType.SIMPLEX) {
			put("OneSided"); // シンプレックス
		} else if (_job.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_LONGEDGE) {
			put("TwoSidedLongEdge"); // 長辺綴じ
		} else if (_job.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_SHORTEDGE) {
			put("TwoSidedShortEdge"); // 短辺綴じ
		} else { // デフォルトは「シンプレックス」。
			put("OneSided");
		}

		putEndTag("Sides", "\n");
	}

	private void putTab() {
		StringBuilder tab = new StringBuilder();
		// Appends one tab per nesting level, so at depth 0 an empty array is written.
		for (int i = 0; i < _indent; ++i) {
			tab.append("\t");
		}
		put(tab.toString().getBytes());
	}

	private void putUpperBound() {
		putTab();
		putTag("Upperbound", "");
		put(String.valueOf(_job.getPrintRangeEnd()));
		putEndTag("Upperbound", "\n");
	}

	@Override
	protected void put(String s) {
		// Text is encoded as UTF-8, matching the XML declaration. Any exception is printed and not
		// rethrown, so writing continues with the next element.
		try {
			super.put(s, "UTF-8");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public void putBeginSession() {
		// Starts at depth 1 so the sections sit one tab inside the root element. It returns to 0
		// so putEndSession closes the root without indentation.
		++_indent;

		putJobDescription();
		putJobProcessing();
		putDocumentProcessing();

		--_indent;
	}

	public void putEndSession() {
		putTab();
		putEndTag("PwgPrintJobTicket", "\n");
	}

	public void putHeader() {
		// The declaration and the root start tag are written without putTab, at the left margin.
		put("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		putTag("PwgPrintJobTicket", "\n");
	}
}
