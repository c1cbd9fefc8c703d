/*
 * Turns response beans for recommendation groups into app models and drops entries that cannot be
 * shown. toModel is the shared gate for single characters. toRecommendGroup, which builds one
 * group, and toCharacterPage, which builds one page of characters, pass every character bean
 * through it. toRecommendGroups applies toRecommendGroup across a list. The object keeps no state,
 * so its methods can be called in any order.
 */
package com.ralrotec.ivoice.home;

import home.RecommendGroupCharactersPageData;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.models.CharacterListItemModel;
import com.ralrotec.ivoice.common.models.CharacterModel;
import com.ralrotec.ivoice.common.models.HomeRecommendGroupBean;

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean;
import fm.lizhi.ralrotec.platform.idl.home.bean.RecommendGroupBean;
import fm.lizhi.ralrotec.platform.idl.home.response.GetRecommendGroupCharactersResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class RecommendGroupMapper {

    /**
     * Stateless singleton; the mapping methods reach one another through it.
     */
    public static final RecommendGroupMapper INSTANCE = new RecommendGroupMapper();

    // Items without a positive id or with a blank name are dropped.
    public final CharacterListItemModel toModel(CharacterListItemBean characterListItemBean) {
        // Each return path calls exit with the id it entered, so every early return needs its own
        // exit call.
        BlockTracer2.enter(1926);
        Long characterId = characterListItemBean.characterId;
        // A null id counts as 0, so the check below drops it along with any negative id.
        long longValue = characterId != null ? characterId.longValue() : 0L;
        if (longValue <= 0) {
            BlockTracer2.exit(1926);
            return null;
        }
        String name = characterListItemBean.name;
        if (name == null) {
            name = "";
        } else {
            name = StringsKt.trim(name).toString();
        }
        if (name.length() == 0) {
            BlockTracer2.exit(1926);
            return null;
        }
        // Only the empty check uses the trimmed name; the model is built from the unchanged bean.
        CharacterListItemModel fromBean = CharacterListItemModel.Companion.toCharacterListItemModel(characterListItemBean);
        BlockTracer2.exit(1926);
        return fromBean;
    }

    public final RecommendGroupCharactersPageData toCharacterPage(GetRecommendGroupCharactersResponse getRecommendGroupCharactersResponse) {
        BlockTracer2.enter(1927);
        // A null response gives an empty page with an empty performance id, marked as the last
        // page.
        if (getRecommendGroupCharactersResponse == null) {
            RecommendGroupCharactersPageData recommendGroupCharactersPageData = new RecommendGroupCharactersPageData(CollectionsKt.emptyList(), "", true);
            BlockTracer2.exit(1927);
            return recommendGroupCharactersPageData;
        }
        Iterable iterable = getRecommendGroupCharactersResponse.characters;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (true) {
            // Declared inside the loop and reset to null on each pass, so a bean that toModel
            // rejects cannot add the previous item again.
            CharacterModel characterModel = null;
            if (!it.hasNext()) {
                break;
            }
            CharacterListItemModel model = INSTANCE.toModel((CharacterListItemBean) it.next());
            if (model != null) {
                // Each bean is converted twice, to a list item and then to a CharacterModel, and a
                // null from either step drops it. Example: ids 7, 0 and null yield at most one
                // model, for id 7, and only if its name is not blank.
                characterModel = CharacterListItemModel.Companion.toCharacterModel(model);
            }
            if (characterModel != null) {
                arrayList.add(characterModel);
            }
        }
        String performanceId = getRecommendGroupCharactersResponse.performanceId;
        // A null performance id becomes the empty string; isLastPage is passed through unchanged.
        RecommendGroupCharactersPageData recommendGroupCharactersPageData = new RecommendGroupCharactersPageData(arrayList, performanceId == null ? "" : performanceId, getRecommendGroupCharactersResponse.isLastPage);
        BlockTracer2.exit(1927);
        return recommendGroupCharactersPageData;
    }

    public final HomeRecommendGroupBean toRecommendGroup(RecommendGroupBean recommendGroupBean) {
        BlockTracer2.enter(1925);
        // Groups whose text is empty once trimmed are dropped, and the trimmed text is what gets stored.
        String recommendText = StringsKt.trim(recommendGroupBean.recommendText).toString();
        if (recommendText.length() == 0) {
            BlockTracer2.exit(1925);
            return null;
        }
        Iterable iterable = recommendGroupBean.characters;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            CharacterListItemModel model = INSTANCE.toModel((CharacterListItemBean) it.next());
            if (model != null) {
                arrayList.add(model);
            }
        }
        // A group is kept only if at least one character passes toModel, so valid text with no
        // valid characters still gives null.
        if (arrayList.isEmpty()) {
            BlockTracer2.exit(1925);
            return null;
        }
        // Characters keep their input order; the last constructor argument is always null here.
        HomeRecommendGroupBean homeRecommendGroupBean = new HomeRecommendGroupBean(recommendGroupBean.groupId, recommendText, arrayList, recommendGroupBean.hasMore, null);
        BlockTracer2.exit(1925);
        return homeRecommendGroupBean;
    }

    public final List<HomeRecommendGroupBean> toRecommendGroups(List<RecommendGroupBean> list) {
        List<HomeRecommendGroupBean> groups;
        BlockTracer2.enter(1924);
        if (list != null) {
            groups = new ArrayList<>();
            // Surviving groups keep their input order, and groups rejected by toRecommendGroup are
            // skipped, so the result can be shorter than the input.
            for (RecommendGroupBean recommendGroupBean : list) {
                HomeRecommendGroupBean recommendGroup = INSTANCE.toRecommendGroup(recommendGroupBean);
                if (recommendGroup != null) {
                    groups.add(recommendGroup);
                }
            }
        } else {
            groups = null;
        }
        // A null input list falls back to the CollectionsKt.emptyList() result, never to null.
        if (groups == null) {
            groups = CollectionsKt.emptyList();
        }
        BlockTracer2.exit(1924);
        return groups;
    }
}
