package app.core.dict.lexicon.common.config;

import app.common.settings.TextValueItem;
import app.core.AccessMode;
import app.core.Registration;
import app.core.TextValue;
import app.core.dict.lexicon.common.data.layout.Layout;
import app.core.lang.Lexicon;
import app.core.lang.LexiconFlag;
import app.index.IndexBuilder;
import app.lib.core.model.DeviceRecord;
import app.lib.core.model.TrialPeriod;
import app.user.model.UserDetail;
import app.xml.XmlHandler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Reads the parts of a dictionary config that every app has: the app's name, version and about
 * text, its options and features (property elements), its registration (access settings, devices,
 * user details, the texts of the access pages, trial period), its layouts, and the start and end
 * of each lexicon section with the lexicon's language name and font. Subclasses
 * add the rest and decide how a lexicon section finds its lexicon.
 */
public abstract class BaseConfigXmlHandler extends XmlHandler {

	/** The lexicon whose section is being read, or null outside a lexicon section. */
	protected Lexicon currentLexicon;
	/** The label translation whose text is being read. */
	protected TextValueItem currentTranslation;
	/** Set when the config is read for an existing project whose lexicons must not change. */
	protected boolean standalone;

	/**
	 * This must be set with setProject before parsing; almost every branch below uses it.
	 */
	private IndexBuilder project;
	private Layout currentLayout;
	private UserDetail currentDetail;
	/** The registration whose texts are being read, or null outside the registration element. */
	private Registration currentRegistration;
	/**
	 * There is one layout per name across the whole config, so layout elements sharing a name
	 * merge their properties.
	 */
	private Map<String, Layout> layouts = new HashMap<String, Layout>();

	protected void setProject(IndexBuilder project) {
		this.project = project;
	}

	protected abstract Lexicon getLexicon(String heading, EnumSet<LexiconFlag> flags);

	protected Lexicon findLexicon(String heading) {
		return project.findHeading(heading);
	}

	/** The layout of this name, made on first use. */
	protected Layout findLayout(String name) {
		// A name seen before returns the same object, so earlier properties stay.
		Layout layout = layouts.get(name);
		if (layout == null) {
			layout = new Layout(name);
			layouts.put(name, layout);
		}
		return layout;
	}

	@Override
	protected void onStart(String name, Attributes attrs) {
		String value;

		// Each element's text starts at its own start tag.
		resetCharacters();
		if (name.equals("lexicon")) {
			value = attrs.getValue("lang");
			// A lexicon without lang leaves currentLexicon as it was, so its language-name and
			// font go nowhere.
			if (value != null)
				currentLexicon = getLexicon(value, LexiconFlag.parse(attrs.getValue("flags")));
		} else if (name.equals("property")) {
			value = attrs.getValue("value");
			// A property needs both name and value; otherwise it is dropped.
			if (attrs.getValue("name") != null && value != null)
				onProperty(attrs.getValue("name"), value);
		} else if (name.equals("layout")) {
			value = attrs.getValue("name");
			if (value != null)
				currentLayout = findLayout(value);
		} else if (name.equals("registration")) {
			// Recording the registration lets the child elements ending inside it become its
			// texts.
			Registration registration = currentRegistration = project.getSession().getRegistration();
			value = attrs.getValue("name");
			if (value != null)
				registration.setName(value);
			value = attrs.getValue("mode");
			if (value != null)
				registration.setAccessMode(AccessMode.valueOf(value.trim().toUpperCase()));
			value = attrs.getValue("key");
			// The key is never left null after a registration element.
			registration.setKey(value != null ? value : "");
			value = attrs.getValue("length");
			if (value != null)
				registration.setLength(Integer.parseInt(value.trim()));
			value = attrs.getValue("algorithm");
			// The algorithm defaults to "B" when the attribute is missing.
			registration.getConfig().put("access-code-algorithm", value != null ? value.trim() : "B");
			// Only "true", in any case, sets permission-required; a missing attribute gives false.
			registration.setPermissionRequired(Boolean.parseBoolean(attrs.getValue("permission-required")));
		} else if (name.equals("device")) {
			// Every device element adds a record, duplicates included; a missing id or name stays
			// null.
			project.getSession().getRegistration().getDeviceIndex().add(
					new DeviceRecord(attrs.getValue("id"), attrs.getValue("name")));
		} else if (name.equals("user-detail")) {
			// The title comes from the element's text when it ends, and relies on the
			// currentDetail set here.
			currentDetail = project.getSession().getRegistration().getUserDetails().addDetail("", attrs.getValue("name"));
			currentDetail.setType(attrs.getValue("type"));
			currentDetail.setRequired(Boolean.parseBoolean(attrs.getValue("required")));
		} else if (name.equals("trial-period")) {
			TrialPeriod trial = project.getSession().getTrialPeriod();
			trial.setEnabled(true);
			// days is required and must be a whole number; a missing attribute throws
			// NullPointerException.
			trial.setDays(Integer.parseInt(attrs.getValue("days").trim()));
			trial.setFinal(Boolean.parseBoolean(attrs.getValue("final")));
		}
	}

	@Override
	protected void onEnd(String name, String value) {
		// Branch order matters: named elements are handled first, and only an element inside
		// registration that matches none of them becomes a text named after the element, in the
		// default language.
		if (name.equals("lexicon"))
			currentLexicon = null;
		else if (name.equals("layout"))
			currentLayout = null;
		else if (name.equals("language-name")) {
			// Outside a lexicon section, language-name and font are ignored.
			if (currentLexicon != null)
				currentLexicon.getLanguage().setName(value.trim());
		} else if (name.equals("font")) {
			if (currentLexicon != null)
				currentLexicon.setFontName(value.trim());
		} else if (name.equals("translation")) {
			if (currentTranslation != null)
				currentTranslation.setText(value.trim());
			// Cleared so that a later translation with no item of its own writes nothing.
			currentTranslation = null;
		} else if (name.equals("app-name"))
			project.setAppTitle(value.trim());
		else if (name.equals("version"))
			project.setVersion(value.trim());
		else if (name.equals("about"))
			project.setAboutText(value.trim());
		else if (name.equals("user-detail"))
			currentDetail.setTitle(value.trim());
		else if (name.equals("trial-period"))
			project.getSession().getTrialPeriod().setMessage(value.trim());
		else if (name.equals("registration"))
			currentRegistration = null;
		else if (currentRegistration != null && !name.equals("device"))
			currentRegistration.getTexts().putText(name, TextValue.DEFAULT_KEY, value.trim());
	}

	/**
	 * A property inside a layout belongs to the layout; outside a lexicon section it is an
	 * option or feature of the app. Lexicon properties are left to subclasses.
	 */
	protected void onProperty(String name, String value) {
		// A layout wins, even inside a lexicon section.
		if (currentLayout != null)
			currentLayout.put(name, value);
		else if (currentLexicon == null) {
			// Options are stored raw; cross-referencing is also passed to the project, where only
			// "true" in any case turns it on.
			project.getSession().getOptions().put(name, value);
			if (name.equals("cross-referencing"))
				project.setCrossReferencing(Boolean.parseBoolean(value.trim()));
		}
	}
}
