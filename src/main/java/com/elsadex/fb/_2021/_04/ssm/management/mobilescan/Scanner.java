/*
 * Wraps an existing DOM element that holds a mobile scan job's scanner settings and gives typed
 * setters for its child elements. Each nested class wraps one child and writes a job-template
 * enum's value() into it: as text content, as a namespaced attribute, or through the inherited
 * CSimpleElement setter. The child wrappers are built by field initializers. Java runs these right
 * after the superclass constructor has stored the element and before the constructor body, so each
 * load method can already search the wrapped element. All eleven children, plus Compression's
 * LossyLevel and both medium sizes' StandardMediumSize, must already exist, while Magnification's
 * two variants are created on demand.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import com.elsadex.fb._2021._04.ssm.jobtemplate.PaperSizeValueGroupTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ResolutionTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScanFromAttr;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.StandardMediumSizeValuePart;

import java.util.Locale;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Scanner extends CDOMElement
{
	//-------------------------------------------------------------------------------------//
	public static class ColorMode extends CDOMElement
	{
		/**
		 * Package-private, so within this package loadColorMode is the only caller, and it passes
		 * an element that it has already looked up and null-checked.
		 */
		ColorMode(Element inColorModeElement)
		{
			super(inColorModeElement);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.ColorMode inColorMode)
		{
			// Replaces the element's text with the enum's value() string. Darkness, Duplex,
			// EnableBackgroundElimination, HeadPosition, ImageMode and Resolution write their
			// values the same way.
			setTextContent(inColorMode.value());
		}
	}

	public static class Compression extends CDOMElement
	{
		public static class LossyLevel extends CDOMElement
		{
			LossyLevel(Element inLossyLevelElement)
			{
				super(inLossyLevelElement);
			}

			public void setValue(final ScannerTypeI.Compression.LossyLevel.Type inLossyLevel)
			{
				setTextContent(inLossyLevel.value());
			}
		}

		/**
		 * Initialised just after super(...) returns, so getFirstChildElement searches the
		 * Compression element that has just been stored. Because the field is final, it is loaded
		 * once and never re-read from the document.
		 */
		private final LossyLevel mLossyLevel = loadLossyLevel();
		Compression(Element inCompressionElement)
		{
			super(inCompressionElement);
		}

		private LossyLevel loadLossyLevel()
		{
			// Only the first LossyLevel child is wrapped; any later LossyLevel siblings are
			// ignored.
			final Element aLossyLevelElement = getFirstChildElement("LossyLevel");
			// LossyLevel is required: the null check runs before the wrapper is built, so a
			// missing child is caught here and does not show up later on first use.
			CAssert.assertNotNull(aLossyLevelElement);
			return new LossyLevel(aLossyLevelElement);
		}

		public LossyLevel getLossyLevel()
		{
			return mLossyLevel;
		}
	}

	public static class Darkness extends CDOMElement
	{
		Darkness(Element inDarknessElement)
		{
			super(inDarknessElement);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.Darkness inDarkness)
		{
			setTextContent(inDarkness.value());
		}
	}

	public static class Duplex extends CDOMElement
	{
		Duplex(Element inDuplexElement)
		{
			super(inDuplexElement);
		}

		/**
		 * Writes scanFrom as an attribute in the mobilescan namespace with the mob prefix. The
		 * text content written by setValue is a separate part of the element, so the two setters
		 * can be called in either order.
		 */
		public void setScanFrom(final ScanFromAttr inScanFrom)
		{
			setAttributeNS("http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan", "mob", "scanFrom", inScanFrom.value());
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.Duplex inDuplex)
		{
			setTextContent(inDuplex.value());
		}
	}

	public static class EnableBackgroundElimination extends CDOMElement
	{
		EnableBackgroundElimination(Element inEnableBackgroundEliminationElement)
		{
			super(inEnableBackgroundEliminationElement);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.EnableBackgroundElimination inEnableBackgroundElimination)
		{
			setTextContent(inEnableBackgroundElimination.value());
		}
	}

	public static class HeadPosition extends CDOMElement
	{
		HeadPosition(Element inHeadPositionElement)
		{
			super(inHeadPositionElement);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.HeadPosition inHeadPosition)
		{
			setTextContent(inHeadPosition.value());
		}
	}

	public static class ImageMode extends CDOMElement
	{
		ImageMode(Element inImageModeElement)
		{
			super(inImageModeElement);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode inImageMode)
		{
			setTextContent(inImageMode.value());
		}
	}

	public static class InputMediumSize extends CDOMElement
	{
		/**
		 * Unlike the text-content wrappers above, this one extends CSimpleElement, and both
		 * overloads end in its string setter.
		 */
		public static class StandardMediumSizeValueTypeI extends CSimpleElement
		{
			StandardMediumSizeValueTypeI(Element inStandardMediumSizeValueTypeI)
			{
				super(inStandardMediumSizeValueTypeI);
			}

			public void setValue(final PaperSizeValueGroupTypeI inPaperSize)
			{
				// The two overloads take different job-template types for the same child; each is
				// reduced to its value() before it is stored.
				setValue(inPaperSize.value());
			}

			public void setValue(final StandardMediumSizeValuePart inStandardMediumSizeValuePart)
			{
				setValue(inStandardMediumSizeValuePart.value());
			}
		}

		/**
		 * The input and output medium sizes both read a child named StandardMediumSize but wrap it
		 * in different types, so each accepts a different set of value enums.
		 */
		private final StandardMediumSizeValueTypeI standardMediumSize = loadStandardMediumSize();

		InputMediumSize(Element inInputMediumSizeElement)
		{
			super(inInputMediumSizeElement);
		}

		private StandardMediumSizeValueTypeI loadStandardMediumSize()
		{
			// First StandardMediumSize child only; the null check below makes it required.
			final Element aStandardMediumSizeElement = getFirstChildElement("StandardMediumSize");
			CAssert.assertNotNull(aStandardMediumSizeElement);
			return new StandardMediumSizeValueTypeI(aStandardMediumSizeElement);
		}

		public StandardMediumSizeValueTypeI getStandardMediumSize()
		{
			return standardMediumSize;
		}
	}

	public static class OutputMediumSize extends CDOMElement
	{
		public static class ExtStandardMediumSize extends CSimpleElement
		{
			ExtStandardMediumSize(Element inExtStandardMediumSizeElement)
			{
				super(inExtStandardMediumSizeElement);
			}

			/**
			 * Takes either the output-size enum or a paper-size group value; both are reduced to
			 * value() and passed to the same inherited string setter.
			 */
			public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.OutputMediumSize.StandardMediumSize.Type inStandardMediumSize)
			{
				setValue(inStandardMediumSize.value());
			}

			public void setValue(final PaperSizeValueGroupTypeI inPaperSize)
			{
				setValue(inPaperSize.value());
			}
		}

		private final ExtStandardMediumSize standardMediumSize = loadStandardMediumSize();
		OutputMediumSize(Element inOutputMediumSizeElement)
		{
			super(inOutputMediumSizeElement);
		}

		private ExtStandardMediumSize loadStandardMediumSize()
		{
			final Element anExtStandardMediumSizeElement = getFirstChildElement("StandardMediumSize");
			CAssert.assertNotNull(anExtStandardMediumSizeElement);
			return new ExtStandardMediumSize(anExtStandardMediumSizeElement);
		}

		public ExtStandardMediumSize getStandardMediumSize()
		{
			return standardMediumSize;
		}
	}

	public static class Magnification extends CDOMElement
	{
		/**
		 * Built from the parent wrapper, a namespace, a prefix and a qualified name, not from an
		 * element found among the existing children.
		 */
		public static class Anamorphic extends CSimpleElement
		{
			private static final String QUALIFIED_NAME = "Anamorphic";
			Anamorphic(CDOMElement inAnamorphicDOMElement)
			{
				super(inAnamorphicDOMElement, "http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan", "mob", QUALIFIED_NAME);
			}

			public void setValue(final float inFast, final float inSlow)
			{
				// Locale.US keeps the decimal separator a dot whatever the default locale is, and
				// %.1f rounds each factor to one decimal place. For example, fast 1.0f and slow
				// 0.5f give "1.0 0.5", and 1.23f becomes "1.2".
				setValue(String.format(Locale.US, "%.1f %.1f", inFast, inSlow));
			}
		}

		public static class Isotropic extends CSimpleElement
		{
			private static final String QUALIFIED_NAME = "Isotropic";
			Isotropic(CDOMElement inIsotropicDOMElement)
			{
				super(inIsotropicDOMElement, "http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan", "mob", QUALIFIED_NAME);
			}

			/**
			 * The isotropic variant carries a single enum value, written through value() like the
			 * other setters.
			 */
			public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.Magnification.Isotropic.Type anIsotropic)
			{
				setValue(anIsotropic.value());
			}
		}

		Magnification(Element inMagnificationElement)
		{
			super(inMagnificationElement);
		}

		/**
		 * Each call constructs a new Anamorphic wrapper with this Magnification as its parent.
		 * Nothing is cached here, so a second call builds a second wrapper.
		 */
		public Anamorphic createAnamorphic()
		{
			return new Anamorphic(this);
		}

		/**
		 * Same as createAnamorphic, but for the Isotropic child; this class does not choose
		 * between the two variants.
		 */
		public Isotropic createIsotropic()
		{
			return new Isotropic(this);
		}
	}

	public static class Resolution extends CDOMElement
	{
		Resolution(Element inResolutionElement)
		{
			super(inResolutionElement);
		}

		public void setValue(final ResolutionTypeI inResolution)
		{
			setTextContent(inResolution.value());
		}
	}


	/**
	 * Field order is load order: initializers run top to bottom, so InputMediumSize is checked
	 * first and Compression last.
	 */
	private final InputMediumSize mInputMediumSize = loadInputMediumSize();

	private final HeadPosition mHeadPosition = loadHeadPosition();

	private final Duplex mDuplex = loadDuplex();

	private final ImageMode mImageMode = loadImageMode();

	private final ColorMode mColorMode = loadColorMode();

	private final EnableBackgroundElimination mEnableBackgroundElimination = loadEnableBackgroundElimination();

	private final Darkness mDarkness = loadDarkness();

	private final Resolution mResolution = loadResolution();

	private final Magnification mMagnification = loadMagnification();

	private final OutputMediumSize mOutputMediumSize = loadOutputMediumSize();

	private final Compression mCompression = loadCompression();

	/**
	 * Package-private; by the time the empty body runs, every field above has already been loaded
	 * from inScannerElement.
	 */
	Scanner(Element inScannerElement)
	{
		super(inScannerElement);
	}

	private ColorMode loadColorMode()
	{
		// Each load method takes the first child element with the given name, null-checks it with
		// CAssert, and only then wraps it.
		final Element aColorModeElement = getFirstChildElement("ColorMode");
		CAssert.assertNotNull(aColorModeElement);
		return new ColorMode(aColorModeElement);
	}

	private Compression loadCompression()
	{
		final Element aCompressionElement = getFirstChildElement("Compression");
		CAssert.assertNotNull(aCompressionElement);
		return new Compression(aCompressionElement);
	}

	private Darkness loadDarkness()
	{
		final Element aDarknessElement = getFirstChildElement("Darkness");
		CAssert.assertNotNull(aDarknessElement);
		return new Darkness(aDarknessElement);
	}

	private Duplex loadDuplex()
	{
		final Element aDuplexElement = getFirstChildElement("Duplex");
		CAssert.assertNotNull(aDuplexElement);
		return new Duplex(aDuplexElement);
	}

	private EnableBackgroundElimination loadEnableBackgroundElimination()
	{
		final Element anEnableBackgroundEliminationElement = getFirstChildElement("EnableBackgroundElimination");
		CAssert.assertNotNull(anEnableBackgroundEliminationElement);
		return new EnableBackgroundElimination(anEnableBackgroundEliminationElement);
	}

	private HeadPosition loadHeadPosition()
	{
		final Element aHeadPositionElement = getFirstChildElement("HeadPosition");
		CAssert.assertNotNull(aHeadPositionElement);
		return new HeadPosition(aHeadPositionElement);
	}

	private ImageMode loadImageMode()
	{
		final Element anImageModeElement = getFirstChildElement("ImageMode");
		CAssert.assertNotNull(anImageModeElement);
		return new ImageMode(anImageModeElement);
	}

	private InputMediumSize loadInputMediumSize()
	{
		final Element anInputMediumSizeElement = getFirstChildElement("InputMediumSize");
		CAssert.assertNotNull(anInputMediumSizeElement);
		return new InputMediumSize(anInputMediumSizeElement);
	}

	private Magnification loadMagnification()
	{
		final Element aMagnificationElement = getFirstChildElement("Magnification");
		CAssert.assertNotNull(aMagnificationElement);
		return new Magnification(aMagnificationElement);
	}

	private OutputMediumSize loadOutputMediumSize()
	{
		final Element anOutputMediumSizeElement = getFirstChildElement("OutputMediumSize");
		CAssert.assertNotNull(anOutputMediumSizeElement);
		return new OutputMediumSize(anOutputMediumSizeElement);
	}

	private Resolution loadResolution()
	{
		final Element aResolutionElement = getFirstChildElement("Resolution");
		CAssert.assertNotNull(aResolutionElement);
		return new Resolution(aResolutionElement);
	}

	/**
	 * The getters return the wrappers built at construction, so repeated calls return the same
	 * objects.
	 */
	public ColorMode getColorMode()
	{
		return mColorMode;
	}

	public Compression getCompression()
	{
		return mCompression;
	}

	public Darkness getDarkness()
	{
		return mDarkness;
	}

	public Duplex getDuplex()
	{
		return mDuplex;
	}

	public EnableBackgroundElimination getEnableBackgroundElimination()
	{
		return mEnableBackgroundElimination;
	}

	public HeadPosition getHeadPosition()
	{
		return mHeadPosition;
	}

	public ImageMode getImageMode()
	{
		return mImageMode;
	}

	public InputMediumSize getInputMediumSize()
	{
		return mInputMediumSize;
	}

	public Magnification getMagnification()
	{
		return mMagnification;
	}

	public OutputMediumSize getOutputMediumSize()
	{
		return mOutputMediumSize;
	}

	public Resolution getResolution()
	{
		return mResolution;
	}
}
//-------------------------------------------------------------------------------------//
