package com.calnera.apps.app.tna.prod.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.HTMLBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * A HTMLBuilder that fills the seasonal plan owner and member formats with the build arguments to determine whether
 * the current user is the owner or a member of the seasonal plan. It then delegates to the hyper link builder
 * registered under "true" or "false" accordingly, or builds an empty text element if none is registered.
 */
public class SeasonalPlanNameHyperLinkBuilder extends HTMLBuilder {
	private String seasonalPlaneOwner;
	private String seasonalPlanMember;
	private Map<String, HTMLBuilder> hyperLinkBuilders;

	public Map<String, HTMLBuilder> getHyperLinkBuilders() {
		return hyperLinkBuilders;
	}

	public void setHyperLinkBuilders(Map<String, HTMLBuilder> hyperLinkBuilders) {
		this.hyperLinkBuilders = hyperLinkBuilders;
	}

	public String getSeasonalPlaneOwner() {
		return seasonalPlaneOwner;
	}

	public void setSeasonalPlaneOwner(String seasonalPlaneOwner) {
		this.seasonalPlaneOwner = seasonalPlaneOwner;
	}

	public String getSeasonalPlanMember() {
		return seasonalPlanMember;
	}

	public void setSeasonalPlanMember(String seasonalPlanMember) {
		this.seasonalPlanMember = seasonalPlanMember;
	}

	public SeasonalPlanNameHyperLinkBuilder(HTMLBuilder template) {
		super(template);
	}

	public SeasonalPlanNameHyperLinkBuilder() {
		super(null);
	}

	public ConcreteElement buildInternal(ConcreteElement container, Object... args) {
		UserProfile userProfile = new UserProfile();
		String currentUserName = userProfile.getUserName();
		String currentUserId = null;
		try {
			// If the lookup fails, the error is logged and the id stays null. The user can then
			// match only as owner, not as member.
			currentUserId = RunningState.getContextUser().getPerson().getId();
		} catch (FrameworkException e) {
			LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
		}
		
		// Both formats are filled with the same build arguments, so their placeholders refer to
		// the same argument positions.
		String seasonalPlanMemberStr = String.format(seasonalPlanMember, args);
		String seasonalPlaneOwnerStr = String.format(seasonalPlaneOwner, args);
				
		boolean isMember = false;
		if(seasonalPlanMemberStr != null && currentUserId != null){
			// This is a contains test, not an exact match: the id only has to appear somewhere in
			// the formatted member text.
			if(seasonalPlanMemberStr.indexOf(currentUserId) > -1){
				isMember = true;
			}
		}
		
		// The owner is matched by exact user name, while members are matched by person id.
		boolean isMemberOrOwner =  currentUserName.equals(seasonalPlaneOwnerStr) || isMember;
		
		// Builders are looked up under the key "true" or "false". If there is no entry for the
		// result, an empty text element is built.
		HTMLBuilder builder = getHyperLinkBuilders().get(Boolean.toString(isMemberOrOwner));
		if (builder != null) {
			return builder.build(args);
		} else
			return new TextElement();
	}
}
