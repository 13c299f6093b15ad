/*
 * Builds, filters and clears a fixed list of cassette descriptions, and is itself that list
 * because it extends ArrayList of CassetteInfo. loadCatalog first empties the list. It then
 * creates each CassetteInfo with an id from a local byte counter, a name, a year, a country string
 * resource, a TapeType and a CassetteModel, sets its drawables and layout values, and appends it,
 * so the entry at index i gets id i. filterByEra walks the list in order and returns a new
 * TapeCatalog holding copy() results for the entries whose model matches. refresh only empties the
 * list, so loadCatalog has to run again before filterByEra can return anything.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import android.content.Context;
import android.graphics.Rect;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteModel;
import com.syterel.compactcassetteplayer_alax1972.Playback.TapeType;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;

import java.util.ArrayList;

/**
 * The only state is the inherited list of CassetteInfo elements, so callers can also add, remove
 * or reorder entries through the ArrayList methods without going through loadCatalog. Nothing in
 * this class keeps ids unique or checks models. Both methods below depend on list order, which is
 * the order of insertion.
 */
public class TapeCatalog extends ArrayList<CassetteInfo> implements Refreshable {

    /**
     * Filters cassettes by cassette model.
     * 
     * @param model
     *            The model to keep.
     * @return A new catalog with copies of the matching cassettes.
     */
    public TapeCatalog filterByEra(CassetteModel model) {
        // The result starts as a separate empty catalog. A later clear, refresh or loadCatalog on
        // this catalog does not change its size, and adding to or removing from the result leaves
        // this catalog as it was.
        final TapeCatalog result = new TapeCatalog();

        // The loop visits entries in list order, so the result keeps their relative order; after
        // loadCatalog that is ascending id order. The enhanced for loop uses ArrayList's fail-fast
        // iterator, so a clear or add made from another thread during the loop may throw
        // ConcurrentModificationException.
        for (CassetteInfo info : this) {
            // The test uses ==, so it compares the model values by identity, not with equals. A
            // null model argument keeps only entries whose getModel() returns null and does not
            // throw here, but a null element added directly to the list would throw
            // NullPointerException. The result gets what copy() returns, not the element itself.
            // After loadCatalog, filterByEra(CassetteModel.Reel) returns ten entries, ids 54 to
            // 63.
            if (info.getModel() == model)
                result.add(info.copy());
        }

        // The method returns an empty catalog, not null, when nothing matches or when this catalog
        // is empty, for example right after refresh.
        return result;
    }

    /**
     * Instantiates the tapes and adds them to the catalog.
     * 
     * @param context
     *            Context to use
     */
    public void loadCatalog(Context context) {
        // The list is emptied first so that each call replaces the entries instead of adding to
        // them. The counter below is a local that restarts at 0 on every call. Without this clear,
        // two calls would leave 128 entries, with each id from 0 to 63 appearing twice.
        clear();

        // Information of the various magnetic tapes
        byte nextTypeId = 0;

        // //////////////////////////// 70's
        // ////////////////////////////////

        CassetteInfo tapeCBasf70 = new CassetteInfo(nextTypeId++, "BASF C 60",
                1970, R.string.country_germany, TapeType.TypeI,
                CassetteModel.Vintage70);
        // Every entry follows this pattern: the constructor fixes the id, display name, year,
        // country string resource, TapeType and CassetteModel, then setters attach resource ids
        // and layout values, and add appends it. The counter is post-incremented inside each
        // constructor call, so this entry gets id 0 and the counter moves to 1. Because the
        // counter is a byte, the 128th entry would get 127 and a 129th would wrap to -128.
        tapeCBasf70.setTapeRes(R.drawable.cs_tape_type_i);
        tapeCBasf70.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        tapeCBasf70.setBobbinRes(R.drawable.cs_bobine);
        tapeCBasf70.setFrontRes(R.drawable.cs_basf_c60_front_a);
        tapeCBasf70.setPreviewRes(R.drawable.cs_basf_c60_preview);
        // Rect takes left, top, right, bottom. Every text bounds Rect in this method passes 0 as
        // bottom, so entries differ only in left, top and right, and Rect.height() is negative for
        // all of them. Here the values are left 430, top 122, right 915.
        tapeCBasf70.setTextBounds(new Rect(430, 122, 915, 0));
        // add appends at the end, so the order of these blocks decides each id. Inserting a block
        // here would give it id 1 and push every later id up by one, from 1 through 63 to 2
        // through 64.
        add(tapeCBasf70);

        // This entry gets id 1. Its last constructor argument, Vintage70, is the value filterByEra
        // compares. The year 1971 plays no part in filtering.
        CassetteInfo philipsLnC90 = new CassetteInfo(nextTypeId++,
                "PHILIPS LN C-90", 1971, R.string.country_netherlands,
                TapeType.TypeI, CassetteModel.Vintage70);
        philipsLnC90.setTapeRes(R.drawable.cs_tape_type_i);
        philipsLnC90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        philipsLnC90.setBobbinRes(R.drawable.cs_bobine);
        philipsLnC90.setFrontRes(R.drawable.cs_philips_c90_front_a);
        philipsLnC90.setPreviewRes(R.drawable.cs_philips_c90_preview);
        philipsLnC90.setTextBounds(new Rect(305, 146, 875, 0));
        add(philipsLnC90);

        // This entry gets id 2. It is built with TapeType.TypeIII but receives the cs_tape_type_ii
        // drawable on the next line, because the tape drawable is set explicitly and is not
        // derived from the TapeType. Ids 7 and 14 pair the same way, so changing a TapeType
        // argument does not change which tape image an entry carries.
        CassetteInfo sonyC46Duad = new CassetteInfo(nextTypeId++,
                "SONY C46 Duad", 1973, R.string.country_japan, TapeType.TypeIII,
                CassetteModel.Vintage70);
        sonyC46Duad.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyC46Duad.setReelRes(R.drawable.cs_sony_bhf90_reel);
        sonyC46Duad.setBobbinRes(R.drawable.cs_bobine);
        sonyC46Duad.setFrontRes(R.drawable.cs_sony_c46duad_front_a);
        sonyC46Duad.setPreviewRes(R.drawable.cs_sony_c46duad_preview);
        sonyC46Duad.setTextBounds(new Rect(265, 146, 940, 0));
        // setEjected(true) is called for nine entries in this method, ids 2, 5, 7, 21, 29, 35, 37,
        // 51 and 63. Every other entry keeps whatever value the CassetteInfo constructor gives it.
        sonyC46Duad.setEjected(true);
        add(sonyC46Duad);

        // This entry gets id 3.
        CassetteInfo philipsSqC90 = new CassetteInfo(nextTypeId++,
                "PHILIPS SQ C-90", 1975, R.string.country_netherlands,
                TapeType.TypeI, CassetteModel.Vintage70);
        philipsSqC90.setTapeRes(R.drawable.cs_tape_type_i);
        philipsSqC90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        philipsSqC90.setBobbinRes(R.drawable.cs_bobine);
        philipsSqC90.setFrontRes(R.drawable.cs_philips_c90sq_front_a);
        philipsSqC90.setPreviewRes(R.drawable.cs_philips_c90sq_preview);
        // The top value of the text bounds varies widely across the catalog, from 62 for ids 54 to
        // 60 up to 456 for id 53. This one uses 443, so each entry's values have to be taken as
        // they stand and not copied from a neighbour.
        philipsSqC90.setTextBounds(new Rect(65, 443, 950, 0));
        add(philipsSqC90);

        // This entry gets id 4.
        CassetteInfo agfaLns60 = new CassetteInfo(nextTypeId++, "AGFA LNS 60",
                1975, R.string.country_germany, TapeType.TypeI,
                CassetteModel.Vintage70);
        agfaLns60.setTapeRes(R.drawable.cs_tape_type_i);
        // This reel drawable is shared by many entries under Vintage70, Classic80 and Deluxe. The
        // setters receive resource ids, which are plain ints, so reusing one drawable means
        // passing the same number.
        agfaLns60.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        agfaLns60.setBobbinRes(R.drawable.cs_bobine);
        agfaLns60.setFrontRes(R.drawable.cs_agfa_lns60_front_a);
        agfaLns60.setPreviewRes(R.drawable.cs_agfa_lns60_preview);
        agfaLns60.setTextBounds(new Rect(460, 107, 945, 0));
        add(agfaLns60);

        // This entry gets id 5 and is one of the nine that set the ejected flag.
        CassetteInfo agfaSc60 = new CassetteInfo(nextTypeId++, "AGFA SC 60",
                1976, R.string.country_germany, TapeType.TypeI,
                CassetteModel.Vintage70);
        agfaSc60.setTapeRes(R.drawable.cs_tape_type_i);
        agfaSc60.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        agfaSc60.setBobbinRes(R.drawable.cs_bobine);
        agfaSc60.setFrontRes(R.drawable.cs_agfa_sc60_front_a);
        agfaSc60.setPreviewRes(R.drawable.cs_agfa_sc60_preview);
        agfaSc60.setTextBounds(new Rect(306, 141, 950, 0));
        agfaSc60.setEjected(true);
        add(agfaSc60);

        // This entry gets id 6. It is TypeII with the type II tape drawable, so here the TapeType
        // argument and the tape image agree.
        CassetteInfo maxellUdxl60 = new CassetteInfo(nextTypeId++,
                "MAXELL UD-XL II C 60", 1977, R.string.country_japan,
                TapeType.TypeII, CassetteModel.Vintage70);
        maxellUdxl60.setTapeRes(R.drawable.cs_tape_type_ii);
        maxellUdxl60.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        maxellUdxl60.setBobbinRes(R.drawable.cs_bobine);
        maxellUdxl60.setFrontRes(R.drawable.cs_maxell_udxl60_front_a);
        maxellUdxl60.setPreviewRes(R.drawable.cs_maxell_udxl60_preview);
        maxellUdxl60.setTextBounds(new Rect(200, 105, 780, 0));
        add(maxellUdxl60);

        // This entry gets id 7. It is TypeIII drawn with the type II tape image, like ids 2 and
        // 14.
        CassetteInfo sonyDuad90 = new CassetteInfo(nextTypeId++,
                "SONY DUAD 90", 1978, R.string.country_japan, TapeType.TypeIII,
                CassetteModel.Vintage70);
        sonyDuad90.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyDuad90.setReelRes(R.drawable.cs_sony_bhf90_reel);
        sonyDuad90.setBobbinRes(R.drawable.cs_bobine);
        sonyDuad90.setFrontRes(R.drawable.cs_sony_duad90_front_a);
        sonyDuad90.setPreviewRes(R.drawable.cs_sony_duad90_preview);
        sonyDuad90.setTextBounds(new Rect(70, 142, 940, 0));
        sonyDuad90.setEjected(true);
        add(sonyDuad90);

        // This entry gets id 8.
        CassetteInfo agfaFc90 = new CassetteInfo(nextTypeId++, "AGFA FC 90",
                1978, R.string.country_germany, TapeType.TypeI,
                CassetteModel.Vintage70);
        agfaFc90.setTapeRes(R.drawable.cs_tape_type_i);
        agfaFc90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        agfaFc90.setBobbinRes(R.drawable.cs_bobine);
        agfaFc90.setFrontRes(R.drawable.cs_agfa_fc90_front_a);
        agfaFc90.setPreviewRes(R.drawable.cs_agfa_fc90_preview);
        agfaFc90.setTextBounds(new Rect(185, 105, 900, 0));
        add(agfaFc90);

        // This entry gets id 9.
        CassetteInfo fujiRange6C46 = new CassetteInfo(nextTypeId++,
                "FUJI RANGE-6 C 46", 1978, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Vintage70);
        fujiRange6C46.setTapeRes(R.drawable.cs_tape_type_i);
        fujiRange6C46.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        fujiRange6C46.setBobbinRes(R.drawable.cs_bobine);
        fujiRange6C46.setFrontRes(R.drawable.cs_fuji_range6_front_a);
        fujiRange6C46.setPreviewRes(R.drawable.cs_fuji_range6_preview);
        fujiRange6C46.setTextBounds(new Rect(210, 156, 710, 0));
        add(fujiRange6C46);

        // This entry gets id 10.
        CassetteInfo tdkDc90 = new CassetteInfo(nextTypeId++, "TDK D-C 90",
                1979, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Vintage70);
        tdkDc90.setTapeRes(R.drawable.cs_tape_type_i);
        tdkDc90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        tdkDc90.setBobbinRes(R.drawable.cs_bobine);
        tdkDc90.setFrontRes(R.drawable.cs_tdk_dc90_front_a);
        tdkDc90.setPreviewRes(R.drawable.cs_tdk_dc90_preview);
        tdkDc90.setTextBounds(new Rect(155, 140, 920, 0));
        add(tdkDc90);

        // This entry gets id 11 and is the last Vintage70 entry.
        // filterByEra(CassetteModel.Vintage70) therefore returns twelve copies, ids 0 to 11.
        CassetteInfo technicsXa90 = new CassetteInfo(nextTypeId++,
                "TECHNICS RT-90XA", 1979, R.string.country_japan,
                TapeType.TypeII, CassetteModel.Vintage70);
        technicsXa90.setTapeRes(R.drawable.cs_tape_type_ii);
        technicsXa90.setReelRes(R.drawable.cs_technics_xa90_reel);
        technicsXa90.setBobbinRes(R.drawable.cs_bobine);
        technicsXa90.setFrontRes(R.drawable.cs_technics_xa90_front_a);
        technicsXa90.setPreviewRes(R.drawable.cs_technics_xa90_preview);
        technicsXa90.setTextBounds(new Rect(200, 156, 900, 0));
        add(technicsXa90);

        // //////////////////////////// 80's
        // ////////////////////////////////

        CassetteInfo sonyChf90 = new CassetteInfo(nextTypeId++, "SONY CHF 90",
                1980, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic80);
        // This entry gets id 12 and is the first Classic80 entry. It is the first to set a label
        // background and label bounds. Those two calls appear together in every entry that has a
        // label background except id 35, which sets only the background.
        sonyChf90.setTapeRes(R.drawable.cs_tape_type_i);
        sonyChf90.setReelRes(R.drawable.cs_sony_bhf90_reel);
        sonyChf90.setBobbinRes(R.drawable.cs_bobine);
        sonyChf90.setFrontRes(R.drawable.cs_sony_chf90_front_a);
        sonyChf90.setPreviewRes(R.drawable.cs_sony_chf90_preview);
        sonyChf90.setLabelBackgroundRes(R.drawable.cs_sony_ef90_background);
        // Label bounds use the same left, top, right, bottom order. Left is 509 in every label
        // bounds Rect in this method, and the exact values 509, 322, 1009, 644 recur in 18 of the
        // 29 entries that set label bounds. Each call builds its own Rect, so no two entries are
        // handed the same Rect object.
        sonyChf90.setLabelBounds(new Rect(509, 322, 1009, 644));
        sonyChf90.setTextBounds(new Rect(74, 138, 943, 0));
        add(sonyChf90);

        // This entry gets id 13.
        CassetteInfo ampexGmI90 = new CassetteInfo(nextTypeId++,
                "AMPEX GM I 90", 1980, R.string.country_usa, TapeType.TypeI,
                CassetteModel.Classic80);
        ampexGmI90.setTapeRes(R.drawable.cs_tape_type_i);
        ampexGmI90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        ampexGmI90.setBobbinRes(R.drawable.cs_bobine);
        ampexGmI90.setFrontRes(R.drawable.cs_ampex_gm1_front_a);
        ampexGmI90.setPreviewRes(R.drawable.cs_ampex_gm1_preview);
        // This entry never calls setTextBounds, so its text bounds stay at whatever the
        // CassetteInfo constructor leaves. 22 of the 64 entries skip that call.
        add(ampexGmI90);

        // This entry gets id 14. It is TypeIII with the type II tape drawable, like ids 2 and 7.
        CassetteInfo basfFerrochrom3 = new CassetteInfo(nextTypeId++,
                "BASF ferrochrom III 90", 1981, R.string.country_germany,
                TapeType.TypeIII, CassetteModel.Classic80);
        basfFerrochrom3.setTapeRes(R.drawable.cs_tape_type_ii);
        basfFerrochrom3.setReelRes(R.drawable.cs_basf_ferrochrom3_reel);
        basfFerrochrom3.setBobbinRes(R.drawable.cs_bobine);
        basfFerrochrom3.setFrontRes(R.drawable.cs_basf_ferrochrom3_font_a);
        basfFerrochrom3.setPreviewRes(R.drawable.cs_basf_ferrochrom3_preview);
        basfFerrochrom3.setTextBounds(new Rect(80, 132, 935, 0));
        add(basfFerrochrom3);

        // This entry gets id 15.
        CassetteInfo maxellUl90 = new CassetteInfo(nextTypeId++,
                "MAXELL UL 90", 1982, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic80);
        maxellUl90.setTapeRes(R.drawable.cs_tape_type_i);
        maxellUl90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        maxellUl90.setBobbinRes(R.drawable.cs_bobine);
        maxellUl90.setFrontRes(R.drawable.cs_maxell_ul90_front_a);
        maxellUl90.setPreviewRes(R.drawable.cs_maxell_ul90_preview);
        maxellUl90.setTextBounds(new Rect(182, 115, 830, 0));
        add(maxellUl90);

        // This entry gets id 16. Its text bounds are exactly those of id 12: left 74, top 138,
        // right 943.
        CassetteInfo sonyBhf90 = new CassetteInfo(nextTypeId++,
                "SONY BHF 90", 1982, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic80);
        sonyBhf90.setTapeRes(R.drawable.cs_tape_type_i);
        sonyBhf90.setReelRes(R.drawable.cs_sony_bhf90_reel);
        sonyBhf90.setBobbinRes(R.drawable.cs_bobine);
        sonyBhf90.setFrontRes(R.drawable.cs_sony_bhf90_front_a);
        sonyBhf90.setPreviewRes(R.drawable.cs_sony_bhf90_preview);
        sonyBhf90.setTextBounds(new Rect(74, 138, 943, 0));
        add(sonyBhf90);

        // This entry gets id 17. It is TypeII with the type II tape image.
        CassetteInfo fisherC90Cr = new CassetteInfo(nextTypeId++,
                "FISHER C-90CR", 1982, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Classic80);
        fisherC90Cr.setTapeRes(R.drawable.cs_tape_type_ii);
        fisherC90Cr.setReelRes(R.drawable.cs_fisher_c90cr_reel);
        fisherC90Cr.setBobbinRes(R.drawable.cs_bobine);
        fisherC90Cr.setFrontRes(R.drawable.cs_fisher_c90cr_front_a);
        fisherC90Cr.setPreviewRes(R.drawable.cs_fisher_c90cr_preview);
        fisherC90Cr.setTextBounds(new Rect(150, 134, 830, 0));
        add(fisherC90Cr);

        // This entry gets id 18. Like id 13, it sets no text bounds.
        CassetteInfo scotchXsI90 = new CassetteInfo(nextTypeId++,
                "SCOTCH XS I 90", 1982, R.string.country_usa, TapeType.TypeI,
                CassetteModel.Classic80);
        scotchXsI90.setTapeRes(R.drawable.cs_tape_type_i);
        scotchXsI90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        scotchXsI90.setBobbinRes(R.drawable.cs_bobine);
        scotchXsI90.setFrontRes(R.drawable.cs_scotch_xs1_front_a);
        scotchXsI90.setPreviewRes(R.drawable.cs_scotch_xs1_preview);
        add(scotchXsI90);

        // This entry gets id 19.
        CassetteInfo memorexHbII60 = new CassetteInfo(nextTypeId++,
                "MEMOREX HB II 60", 1982, R.string.country_usa, TapeType.TypeII,
                CassetteModel.Classic80);
        memorexHbII60.setTapeRes(R.drawable.cs_tape_type_ii);
        memorexHbII60.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        memorexHbII60.setBobbinRes(R.drawable.cs_bobine);
        memorexHbII60.setFrontRes(R.drawable.cs_mem_hb2_front_a);
        memorexHbII60.setPreviewRes(R.drawable.cs_mem_hb2_preview);
        memorexHbII60.setTextBounds(new Rect(196, 109, 827, 0));
        add(memorexHbII60);

        // This entry gets id 20.
        CassetteInfo basfLhExtraI90 = new CassetteInfo(nextTypeId++,
                "BASF LH extra I 90", 1984, R.string.country_germany,
                TapeType.TypeI, CassetteModel.Classic80);
        basfLhExtraI90.setTapeRes(R.drawable.cs_tape_type_i);
        basfLhExtraI90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        basfLhExtraI90.setBobbinRes(R.drawable.cs_bobine);
        basfLhExtraI90.setFrontRes(R.drawable.cs_basf_lhextrai_font_a);
        basfLhExtraI90.setPreviewRes(R.drawable.cs_basf_lhextrai_preview);
        basfLhExtraI90.setTextBounds(new Rect(67, 150, 945, 0));
        add(basfLhExtraI90);

        // This entry gets id 21.
        CassetteInfo sonyWhatsUp46 = new CassetteInfo(nextTypeId++,
                "SONY What's up? 46", 1985, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Classic80);
        sonyWhatsUp46.setTapeRes(R.drawable.cs_tape_type_i);
        sonyWhatsUp46.setReelRes(R.drawable.cs_sony_wu46_reel);
        // Only eleven entries call setWidth: 265 here, 412 for ids 54 to 62, and 364 for id 63.
        // All the others keep the constructor's width.
        sonyWhatsUp46.setWidth(265);
        sonyWhatsUp46.setBobbinRes(R.drawable.cs_bobine);
        sonyWhatsUp46.setFrontRes(R.drawable.cs_sony_wu46_front_a);
        sonyWhatsUp46.setPreviewRes(R.drawable.cs_sony_wu46_preview);
        sonyWhatsUp46.setLabelBackgroundRes(R.drawable.cs_sony_wu46_background);
        // Here bottom (281) is smaller than top (300), so Rect.height() returns -19 for this
        // value. Several later label bounds have the same shape, so only the raw four fields
        // describe them consistently.
        sonyWhatsUp46.setLabelBounds(new Rect(509, 300, 942, 281));
        sonyWhatsUp46.setTextBounds(new Rect(108, 116, 905, 0));
        sonyWhatsUp46.setEjected(true);
        add(sonyWhatsUp46);

        // This entry gets id 22. It reuses the label background drawable of id 12, which id 23
        // reuses as well.
        CassetteInfo sonyEf90 = new CassetteInfo(nextTypeId++, "SONY EF 90",
                1986, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic80);
        sonyEf90.setTapeRes(R.drawable.cs_tape_type_i);
        sonyEf90.setReelRes(R.drawable.cs_sony_bhf90_reel);
        sonyEf90.setBobbinRes(R.drawable.cs_bobine);
        sonyEf90.setFrontRes(R.drawable.cs_sony_ef90_front_a);
        sonyEf90.setPreviewRes(R.drawable.cs_sony_ef90_preview);
        sonyEf90.setLabelBackgroundRes(R.drawable.cs_sony_ef90_background);
        sonyEf90.setLabelBounds(new Rect(509, 322, 1009, 644));
        sonyEf90.setTextBounds(new Rect(82, 144, 938, 0));
        add(sonyEf90);

        // This entry gets id 23.
        CassetteInfo sonySuperEf90 = new CassetteInfo(nextTypeId++,
                "SONY Super EF 90", 1986, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Classic80);
        sonySuperEf90.setTapeRes(R.drawable.cs_tape_type_i);
        sonySuperEf90.setReelRes(R.drawable.cs_sony_bhf90_reel);
        sonySuperEf90.setBobbinRes(R.drawable.cs_bobine);
        sonySuperEf90.setFrontRes(R.drawable.cs_sony_sef90_front_a);
        sonySuperEf90.setPreviewRes(R.drawable.cs_sony_sef90_preview);
        sonySuperEf90.setLabelBackgroundRes(R.drawable.cs_sony_ef90_background);
        sonySuperEf90.setLabelBounds(new Rect(509, 322, 1009, 644));
        sonySuperEf90.setTextBounds(new Rect(155, 117, 938, 0));
        add(sonySuperEf90);

        // This entry gets id 24.
        CassetteInfo tdkA90 = new CassetteInfo(nextTypeId++, "TDK A 90", 1986,
                R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic80);
        tdkA90.setTapeRes(R.drawable.cs_tape_type_i);
        tdkA90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        tdkA90.setBobbinRes(R.drawable.cs_bobine);
        tdkA90.setFrontRes(R.drawable.cs_tdk_a90_front_a);
        tdkA90.setPreviewRes(R.drawable.cs_tdk_a90_preview);
        tdkA90.setTextBounds(new Rect(152, 150, 920, 0));
        add(tdkA90);

        // This entry gets id 25. Its reel drawable is the same one id 34 uses, even though the two
        // entries have different models.
        CassetteInfo goldstarHd90 = new CassetteInfo(nextTypeId++,
                "GOLDSTAR HD 90", 1986, R.string.country_korea, TapeType.TypeI,
                CassetteModel.Classic80);
        goldstarHd90.setTapeRes(R.drawable.cs_tape_type_i);
        goldstarHd90.setReelRes(R.drawable.cs_tdk_d90_reel);
        goldstarHd90.setBobbinRes(R.drawable.cs_bobine);
        goldstarHd90.setFrontRes(R.drawable.cs_goldstar_hd90_front_a);
        goldstarHd90.setPreviewRes(R.drawable.cs_goldstar_hd90_preview);
        goldstarHd90.setTextBounds(new Rect(175, 118, 770, 0));
        add(goldstarHd90);

        // This entry gets id 26. It sets a label background and bounds but no text bounds.
        CassetteInfo sonyHf90 = new CassetteInfo(nextTypeId++, "SONY HF 90",
                1987, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic80);
        sonyHf90.setTapeRes(R.drawable.cs_tape_type_i);
        sonyHf90.setReelRes(R.drawable.cs_sony_hf90_reel);
        sonyHf90.setBobbinRes(R.drawable.cs_bobine);
        sonyHf90.setFrontRes(R.drawable.cs_sony_hf90_front_a);
        sonyHf90.setPreviewRes(R.drawable.cs_sony_hf90_preview);
        sonyHf90.setLabelBackgroundRes(R.drawable.cs_sony_hf90_background);
        sonyHf90.setLabelBounds(new Rect(509, 322, 1009, 644));
        add(sonyHf90);

        // This entry gets id 27.
        CassetteInfo cbemaMk605 = new CassetteInfo(nextTypeId++,
                "CBEMA MK-60-5", 1987, R.string.country_ussr, TapeType.TypeI,
                CassetteModel.Classic80);
        cbemaMk605.setTapeRes(R.drawable.cs_tape_type_i);
        cbemaMk605.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        cbemaMk605.setBobbinRes(R.drawable.cs_bobine);
        cbemaMk605.setFrontRes(R.drawable.cs_mk605_front_a);
        cbemaMk605.setPreviewRes(R.drawable.cs_mk605_preview);
        cbemaMk605.setTextBounds(new Rect(220, 431, 798, 0));
        add(cbemaMk605);

        // This entry gets id 28.
        CassetteInfo agfaLnx90 = new CassetteInfo(nextTypeId++,
                "AGFA LNX 90", 1989, R.string.country_germany, TapeType.TypeI,
                CassetteModel.Classic80);
        agfaLnx90.setTapeRes(R.drawable.cs_tape_type_i);
        agfaLnx90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        agfaLnx90.setBobbinRes(R.drawable.cs_bobine);
        agfaLnx90.setFrontRes(R.drawable.cs_agfa_lnx90_front_a);
        agfaLnx90.setPreviewRes(R.drawable.cs_agfa_lnx90_preview);
        agfaLnx90.setTextBounds(new Rect(205, 135, 795, 0));
        add(agfaLnx90);

        // This entry gets id 29 and is the last Classic80 entry.
        // filterByEra(CassetteModel.Classic80) returns eighteen copies, ids 12 to 29.
        CassetteInfo cbemaMk606 = new CassetteInfo(nextTypeId++,
                "CBEMA MK-60-6", 1989, R.string.country_ussr, TapeType.TypeI,
                CassetteModel.Classic80);
        cbemaMk606.setTapeRes(R.drawable.cs_tape_type_i);
        cbemaMk606.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        cbemaMk606.setBobbinRes(R.drawable.cs_bobine);
        cbemaMk606.setFrontRes(R.drawable.cs_mk606_front_a);
        cbemaMk606.setPreviewRes(R.drawable.cs_mk606_preview);
        cbemaMk606.setTextBounds(new Rect(300, 110, 850, 0));
        cbemaMk606.setEjected(true);
        add(cbemaMk606);

        // //////////////////////////// 90's
        // ////////////////////////////////

        CassetteInfo thatsAsII100 = new CassetteInfo(nextTypeId++,
                "THAT'S AS II 100", 1990, R.string.country_japan,
                TapeType.TypeII, CassetteModel.Classic90);
        // This entry gets id 30 and is the first Classic90 entry. It sets label bounds but no text
        // bounds.
        thatsAsII100.setTapeRes(R.drawable.cs_tape_type_ii);
        thatsAsII100.setReelRes(R.drawable.cs_thats_as100_reel);
        thatsAsII100.setBobbinRes(R.drawable.cs_bobine);
        thatsAsII100.setFrontRes(R.drawable.cs_thats_as100_front_a);
        thatsAsII100.setPreviewRes(R.drawable.cs_thats_as100_preview);
        thatsAsII100.setLabelBackgroundRes(R.drawable.cs_thats_as100_background);
        thatsAsII100.setLabelBounds(new Rect(509, 322, 1009, 644));
        add(thatsAsII100);

        // This entry gets id 31.
        CassetteInfo basfFeI90 = new CassetteInfo(nextTypeId++,
                "BASF Ferro Extra I 90", 1991, R.string.country_germany,
                TapeType.TypeI, CassetteModel.Classic90);
        basfFeI90.setTapeRes(R.drawable.cs_tape_type_i);
        basfFeI90.setReelRes(R.drawable.cs_basf_fe90_reel);
        basfFeI90.setBobbinRes(R.drawable.cs_bobine);
        basfFeI90.setFrontRes(R.drawable.cs_basf_fe90_front_a);
        basfFeI90.setPreviewRes(R.drawable.cs_basf_fe90_preview);
        basfFeI90.setLabelBackgroundRes(R.drawable.cs_basf_fe90_background);
        basfFeI90.setLabelBounds(new Rect(509, 322, 1009, 644));
        basfFeI90.setTextBounds(new Rect(116, 440, 580, 0));
        add(basfFeI90);

        // This entry gets id 32. Its reel drawable is also used by id 52, which is a Deluxe entry.
        CassetteInfo maxellUr60 = new CassetteInfo(nextTypeId++,
                "MAXELL UR 60", 1991, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic90);
        maxellUr60.setTapeRes(R.drawable.cs_tape_type_i);
        maxellUr60.setReelRes(R.drawable.cs_maxell_xl2_90_reel);
        maxellUr60.setBobbinRes(R.drawable.cs_bobine);
        maxellUr60.setFrontRes(R.drawable.cs_maxell_ur60_front_a);
        maxellUr60.setPreviewRes(R.drawable.cs_maxell_ur60_preview);
        maxellUr60.setLabelBackgroundRes(R.drawable.cs_maxell_ur60_background);
        maxellUr60.setLabelBounds(new Rect(509, 322, 1009, 644));
        add(maxellUr60);

        // This entry gets id 33.
        CassetteInfo maxellUr90 = new CassetteInfo(nextTypeId++,
                "MAXELL UR 90", 1994, R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic90);
        maxellUr90.setTapeRes(R.drawable.cs_tape_type_i);
        maxellUr90.setReelRes(R.drawable.cs_maxell_ur90_reel);
        maxellUr90.setBobbinRes(R.drawable.cs_bobine);
        maxellUr90.setFrontRes(R.drawable.cs_maxell_ur90_front_a);
        maxellUr90.setPreviewRes(R.drawable.cs_maxell_ur90_preview);
        maxellUr90.setLabelBackgroundRes(R.drawable.cs_maxell_ur90_background);
        maxellUr90.setLabelBounds(new Rect(509, 322, 1009, 644));
        add(maxellUr90);

        // This entry gets id 34.
        CassetteInfo tdkD90 = new CassetteInfo(nextTypeId++, "TDK D 90", 1995,
                R.string.country_japan, TapeType.TypeI,
                CassetteModel.Classic90);
        tdkD90.setTapeRes(R.drawable.cs_tape_type_i);
        tdkD90.setReelRes(R.drawable.cs_tdk_d90_reel);
        tdkD90.setBobbinRes(R.drawable.cs_bobine);
        tdkD90.setFrontRes(R.drawable.cs_tdk_d90_front_a);
        tdkD90.setPreviewRes(R.drawable.cs_tdk_d90_preview);
        tdkD90.setLabelBackgroundRes(R.drawable.cs_tdk_d90_background);
        tdkD90.setLabelBounds(new Rect(509, 322, 1009, 644));
        tdkD90.setTextBounds(new Rect(176, 426, 950, 0));
        add(tdkD90);

        // This entry gets id 35. Its year, 1991, comes after the 1995 of id 34, so the list is
        // ordered by insertion and not by year. It is the last Classic90 entry, so
        // filterByEra(CassetteModel.Classic90) returns six copies, ids 30 to 35.
        CassetteInfo agfaHrXs90 = new CassetteInfo(nextTypeId++,
                "AGFA HR-XS 90", 1991, R.string.country_germany, TapeType.TypeI,
                CassetteModel.Classic90);
        agfaHrXs90.setTapeRes(R.drawable.cs_tape_type_i);
        agfaHrXs90.setReelRes(R.drawable.cs_basf_fe90_reel);
        agfaHrXs90.setBobbinRes(R.drawable.cs_bobine);
        agfaHrXs90.setFrontRes(R.drawable.cs_agfa_hrxs90_front_a);
        agfaHrXs90.setPreviewRes(R.drawable.cs_agfa_hrxs90_preview);
        // This is the only entry that sets a label background without also calling setLabelBounds.
        // It reuses the background drawable of id 31.
        agfaHrXs90.setLabelBackgroundRes(R.drawable.cs_basf_fe90_background);
        agfaHrXs90.setEjected(true);
        add(agfaHrXs90);

        // This entry gets id 36. It is built with CassetteModel.Deluxe and the year 1988, although
        // it sits under the 90's heading. Only the model argument decides which filterByEra call
        // returns it, so neither the section comments nor the year affect filtering.
        CassetteInfo maxellMv90 = new CassetteInfo(nextTypeId++, "MAXELL MV 90",
                1988, R.string.country_japan, TapeType.TypeIV,
                CassetteModel.Deluxe);
        // The three TypeIV entries, ids 36, 38 and 41, are the only ones given the type IV tape
        // drawable.
        maxellMv90.setTapeRes(R.drawable.cs_tape_type_iv);
        maxellMv90.setReelRes(R.drawable.cs_maxell_metal_vertex_reel);
        maxellMv90.setBobbinRes(R.drawable.cs_bobine);
        maxellMv90.setFrontRes(R.drawable.cs_maxell_metal_vertex_front_a);
        maxellMv90.setPreviewRes(R.drawable.cs_maxell_metal_vertex_preview);
        maxellMv90.setTextBounds(new Rect(80, 102, 920, 0));
        add(maxellMv90);

        // This entry gets id 37 and is one of the nine that set the ejected flag.
        CassetteInfo sonyUx90 = new CassetteInfo(nextTypeId++, "SONY UX 90",
                1990, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        sonyUx90.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyUx90.setReelRes(R.drawable.cs_sony_ux90_reel);
        sonyUx90.setBobbinRes(R.drawable.cs_bobine);
        sonyUx90.setFrontRes(R.drawable.cs_sony_ux90_front_a);
        sonyUx90.setPreviewRes(R.drawable.cs_sony_ux90_preview);
        sonyUx90.setLabelBackgroundRes(R.drawable.cs_sony_ux90_background);
        sonyUx90.setLabelBounds(new Rect(509, 290, 942, 287));
        sonyUx90.setTextBounds(new Rect(76, 106, 935, 0));
        sonyUx90.setEjected(true);
        add(sonyUx90);

        // This entry gets id 38. It sets only drawables: no text bounds, no label and no width.
        CassetteInfo denonMgx100 = new CassetteInfo(nextTypeId++,
                "DENON MG-X 100", 1991, R.string.country_japan, TapeType.TypeIV,
                CassetteModel.Deluxe);
        denonMgx100.setTapeRes(R.drawable.cs_tape_type_iv);
        denonMgx100.setReelRes(R.drawable.cs_denon_mgx100_reel);
        denonMgx100.setBobbinRes(R.drawable.cs_bobine);
        denonMgx100.setFrontRes(R.drawable.cs_denon_mgx100_front_a);
        denonMgx100.setPreviewRes(R.drawable.cs_denon_mgx100_preview);
        add(denonMgx100);

        // This entry gets id 39.
        CassetteInfo sonyEsII90 = new CassetteInfo(nextTypeId++,
                "SONY ES-II 90", 1991, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        sonyEsII90.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyEsII90.setReelRes(R.drawable.cs_sony_esii_reel);
        sonyEsII90.setBobbinRes(R.drawable.cs_bobine);
        sonyEsII90.setFrontRes(R.drawable.cs_sony_esii_front_a);
        sonyEsII90.setPreviewRes(R.drawable.cs_sony_esii_preview);
        sonyEsII90.setTextBounds(new Rect(110, 110, 750, 0));
        sonyEsII90.setLabelBackgroundRes(R.drawable.cs_sony_esii_background);
        sonyEsII90.setLabelBounds(new Rect(509, 290, 671, 248));
        add(sonyEsII90);

        // This entry gets id 40. Its label bounds have bottom 481 above top 290, one of the few
        // with a positive height.
        CassetteInfo sonyUxS60 = new CassetteInfo(nextTypeId++, "SONY UX-S 60",
                1992, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        sonyUxS60.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyUxS60.setReelRes(R.drawable.cs_sony_uxs_reel);
        sonyUxS60.setBobbinRes(R.drawable.cs_bobine);
        sonyUxS60.setFrontRes(R.drawable.cs_sony_uxs60_front_a);
        sonyUxS60.setPreviewRes(R.drawable.cs_sony_uxs60_preview);
        sonyUxS60.setLabelBackgroundRes(R.drawable.cs_sony_uxs60_background);
        sonyUxS60.setLabelBounds(new Rect(509, 290, 600, 481));
        add(sonyUxS60);

        // This entry gets id 41. It is TypeIV and reuses the widely shared reel drawable.
        CassetteInfo sonySmm90 = new CassetteInfo(nextTypeId++,
                "SONY SMM 90", 1993, R.string.country_japan, TapeType.TypeIV,
                CassetteModel.Deluxe);
        sonySmm90.setTapeRes(R.drawable.cs_tape_type_iv);
        sonySmm90.setReelRes(R.drawable.cs_basf_lh_extra_reel);
        sonySmm90.setBobbinRes(R.drawable.cs_bobine);
        sonySmm90.setFrontRes(R.drawable.cs_sony_smm90_front_a);
        sonySmm90.setPreviewRes(R.drawable.cs_sony_smm90_preview);
        add(sonySmm90);

        // This entry gets id 42.
        CassetteInfo basfRmTpII90 = new CassetteInfo(nextTypeId++,
                "BASF RM TPII 90", 1993, R.string.country_germany,
                TapeType.TypeII, CassetteModel.Deluxe);
        basfRmTpII90.setTapeRes(R.drawable.cs_tape_type_ii);
        basfRmTpII90.setReelRes(R.drawable.cs_basf_tp2_reel);
        basfRmTpII90.setBobbinRes(R.drawable.cs_bobine);
        basfRmTpII90.setFrontRes(R.drawable.cs_basf_tp2_front_a);
        basfRmTpII90.setPreviewRes(R.drawable.cs_basf_tp2_preview);
        basfRmTpII90.setLabelBackgroundRes(R.drawable.cs_basf_tp2_background);
        basfRmTpII90.setLabelBounds(new Rect(509, 290, 900, 424));
        add(basfRmTpII90);

        // This entry gets id 43.
        CassetteInfo denonCrII90 = new CassetteInfo(nextTypeId++,
                "DENON CR-II/90", 1994, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        denonCrII90.setTapeRes(R.drawable.cs_tape_type_ii);
        denonCrII90.setReelRes(R.drawable.cs_denon_cr2_90_reel);
        denonCrII90.setBobbinRes(R.drawable.cs_bobine);
        denonCrII90.setFrontRes(R.drawable.cs_denon_cr2_90_front_a);
        denonCrII90.setPreviewRes(R.drawable.cs_denon_cr2_90_preview);
        denonCrII90.setTextBounds(new Rect(158, 88, 780, 0));
        add(denonCrII90);

        // This entry gets id 44. Its reel drawable is the one id 47 also uses.
        CassetteInfo tdkSa90 = new CassetteInfo(nextTypeId++, "TDK SA 90", 1994,
                R.string.country_japan, TapeType.TypeII, CassetteModel.Deluxe);
        tdkSa90.setTapeRes(R.drawable.cs_tape_type_ii);
        tdkSa90.setReelRes(R.drawable.cs_tdk_saxs90_reel);
        tdkSa90.setBobbinRes(R.drawable.cs_bobine);
        tdkSa90.setFrontRes(R.drawable.cs_tdk_sa90_front_a);
        tdkSa90.setPreviewRes(R.drawable.cs_tdk_sa90_preview);
        tdkSa90.setLabelBackgroundRes(R.drawable.cs_tdk_sa90_background);
        tdkSa90.setLabelBounds(new Rect(509, 286, 908, 80));
        add(tdkSa90);

        // This entry gets id 45. It sets only drawables, like id 38.
        CassetteInfo tdkBlSa60 = new CassetteInfo(nextTypeId++,
                "TDK BL SA 60", 1995, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        tdkBlSa60.setTapeRes(R.drawable.cs_tape_type_ii);
        tdkBlSa60.setReelRes(R.drawable.cs_tdk_sa60_reel);
        tdkBlSa60.setBobbinRes(R.drawable.cs_bobine);
        tdkBlSa60.setFrontRes(R.drawable.cs_tdk_sa60_front_a);
        tdkBlSa60.setPreviewRes(R.drawable.cs_tdk_sa60_preview);
        add(tdkBlSa60);

        // This entry gets id 46. It uses the same country string resource as id 25.
        CassetteInfo skcCd90 = new CassetteInfo(nextTypeId++, "SKC CD 90",
                1995, R.string.country_korea, TapeType.TypeII,
                CassetteModel.Deluxe);
        skcCd90.setTapeRes(R.drawable.cs_tape_type_ii);
        skcCd90.setReelRes(R.drawable.cs_skc_cd90_reel);
        skcCd90.setBobbinRes(R.drawable.cs_bobine);
        skcCd90.setFrontRes(R.drawable.cs_skc_cd90_front_a);
        skcCd90.setPreviewRes(R.drawable.cs_skc_cd90_preview);
        skcCd90.setTextBounds(new Rect(155, 450, 818, 0));
        add(skcCd90);

        // This entry gets id 47.
        CassetteInfo tdkSaxs90 = new CassetteInfo(nextTypeId++,
                "TDK SA-XS 90", 1996, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        tdkSaxs90.setTapeRes(R.drawable.cs_tape_type_ii);
        tdkSaxs90.setReelRes(R.drawable.cs_tdk_saxs90_reel);
        tdkSaxs90.setBobbinRes(R.drawable.cs_bobine);
        tdkSaxs90.setFrontRes(R.drawable.cs_tdk_saxs90_front_a);
        tdkSaxs90.setPreviewRes(R.drawable.cs_tdk_saxs90_preview);
        tdkSaxs90.setLabelBackgroundRes(R.drawable.cs_tdk_saxs90_background);
        tdkSaxs90.setLabelBounds(new Rect(509, 285, 851, 134));
        add(tdkSaxs90);

        // This entry gets id 48.
        CassetteInfo sonyUxPro90 = new CassetteInfo(nextTypeId++,
                "SONY UX-Pro 90", 1996, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        sonyUxPro90.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyUxPro90.setReelRes(R.drawable.cs_sony_uxs_reel);
        sonyUxPro90.setBobbinRes(R.drawable.cs_bobine);
        sonyUxPro90.setFrontRes(R.drawable.cs_sony_uxpro_front_a);
        sonyUxPro90.setPreviewRes(R.drawable.cs_sony_uxpro_preview);
        sonyUxPro90.setLabelBackgroundRes(R.drawable.cs_sony_uxpro_background);
        sonyUxPro90.setLabelBounds(new Rect(509, 290, 975, 178));
        add(sonyUxPro90);

        // This entry gets id 49. It is built with TapeType.TypeI under CassetteModel.Deluxe, which
        // shows that the tape type and the model are chosen independently.
        CassetteInfo sonyPurestyleX1_54 = new CassetteInfo(nextTypeId++,
                "SONY Purestyle X1 54", 1997, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Deluxe);
        sonyPurestyleX1_54.setTapeRes(R.drawable.cs_tape_type_i);
        sonyPurestyleX1_54.setReelRes(R.drawable.cs_sony_uxs_reel);
        sonyPurestyleX1_54.setBobbinRes(R.drawable.cs_bobine);
        sonyPurestyleX1_54.setFrontRes(R.drawable.cs_sony_xi_front_a);
        sonyPurestyleX1_54.setPreviewRes(R.drawable.cs_sony_xi_preview);
        sonyPurestyleX1_54.setLabelBackgroundRes(R.drawable.cs_sony_uxs_background);
        sonyPurestyleX1_54.setLabelBounds(new Rect(509, 290, 615, 195));
        add(sonyPurestyleX1_54);

        // This entry gets id 50.
        CassetteInfo basfRecord54 = new CassetteInfo(nextTypeId++,
                "BASF Record 54", 1997, R.string.country_germany,
                TapeType.TypeII, CassetteModel.Deluxe);
        basfRecord54.setTapeRes(R.drawable.cs_tape_type_ii);
        basfRecord54.setReelRes(R.drawable.cs_basf_record54_reel);
        basfRecord54.setBobbinRes(R.drawable.cs_bobine);
        basfRecord54.setFrontRes(R.drawable.cs_basf_record54_front_a);
        basfRecord54.setPreviewRes(R.drawable.cs_basf_record54_preview);
        basfRecord54.setLabelBackgroundRes(R.drawable.cs_basf_record54_background);
        basfRecord54.setLabelBounds(new Rect(509, 322, 1009, 644));
        add(basfRecord54);

        // This entry gets id 51. It reuses the reel drawable of id 38.
        CassetteInfo sonyXtune2_90 = new CassetteInfo(nextTypeId++,
                "SONY Xtune 2 90", 1998, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        sonyXtune2_90.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyXtune2_90.setReelRes(R.drawable.cs_denon_mgx100_reel);
        sonyXtune2_90.setBobbinRes(R.drawable.cs_bobine);
        sonyXtune2_90.setFrontRes(R.drawable.cs_sony_xtune2_front_a);
        sonyXtune2_90.setPreviewRes(R.drawable.cs_sony_xtune2_preview);
        sonyXtune2_90.setLabelBackgroundRes(R.drawable.cs_sony_xtune2_background);
        sonyXtune2_90.setLabelBounds(new Rect(509, 322, 1009, 644));
        sonyXtune2_90.setEjected(true);
        add(sonyXtune2_90);

        // This entry gets id 52.
        CassetteInfo maxellXlII90 = new CassetteInfo(nextTypeId++,
                "MAXELL XL II 90", 1998, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        maxellXlII90.setTapeRes(R.drawable.cs_tape_type_ii);
        maxellXlII90.setReelRes(R.drawable.cs_maxell_xl2_90_reel);
        maxellXlII90.setBobbinRes(R.drawable.cs_bobine);
        maxellXlII90.setFrontRes(R.drawable.cs_maxell_xl2_90_front_a);
        maxellXlII90.setPreviewRes(R.drawable.cs_maxell_xl2_90_preview);
        maxellXlII90.setLabelBackgroundRes(R.drawable.cs_maxell_xl2_90_background);
        maxellXlII90.setLabelBounds(new Rect(509, 304, 421, 293));
        add(maxellXlII90);

        // This entry gets id 53 and is the last Deluxe entry. filterByEra(CassetteModel.Deluxe)
        // returns eighteen copies, ids 36 to 53. Its label background and label bounds match id 49
        // exactly.
        CassetteInfo sonyUxS90 = new CassetteInfo(nextTypeId++, "SONY UX-S 90",
                2000, R.string.country_japan, TapeType.TypeII,
                CassetteModel.Deluxe);
        sonyUxS90.setTapeRes(R.drawable.cs_tape_type_ii);
        sonyUxS90.setReelRes(R.drawable.cs_sony_uxs_reel);
        sonyUxS90.setBobbinRes(R.drawable.cs_bobine);
        sonyUxS90.setFrontRes(R.drawable.cs_sony_uxs_front_a);
        sonyUxS90.setPreviewRes(R.drawable.cs_sony_uxs_preview);
        sonyUxS90.setTextBounds(new Rect(120, 456, 880, 0));
        sonyUxS90.setLabelBackgroundRes(R.drawable.cs_sony_uxs_background);
        sonyUxS90.setLabelBounds(new Rect(509, 290, 615, 195));
        add(sonyUxS90);

        // //////////////////////////// REEL
        // ////////////////////////////////

        CassetteInfo teacSound52Silver = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Silver", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        // This entry gets id 54 and is the first Reel entry. setLayeredReels(true) is called for
        // nine of the ten Reel entries, ids 54 to 62, and not for id 63.
        teacSound52Silver.setLayeredReels(true);
        teacSound52Silver.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Silver.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Silver.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Silver.setPreviewRes(R.drawable.cs_teac_sound52_preview_silver);
        teacSound52Silver.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Silver.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Silver.setTextBounds(new Rect(172, 62, 718, 0));
        // Ids 54 to 62 pair width 412 with a reel shadow size of 444. The two values are set by
        // separate calls, so changing one leaves the other as it is.
        teacSound52Silver.setWidth(412);
        teacSound52Silver.setReelRes(R.drawable.cs_teac_reel_silver);
        // The seven entries ids 54 to 60 pass the same drawable to setReelRes and setRightReelRes.
        // Only ids 61, 62 and 63 give the two reels different images.
        teacSound52Silver.setRightReelRes(R.drawable.cs_teac_reel_silver);
        // The reel mask and reel shadow drawables are shared by ids 54 to 62. Id 63 sets neither.
        teacSound52Silver.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacSound52Silver.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Silver.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Silver.setReelShadowSize(444);
        teacSound52Silver.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Silver);

        // This entry gets id 55. It differs from id 54 only in the preview drawable and the two
        // reel drawables.
        CassetteInfo teacSound52Gold = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Gold", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacSound52Gold.setLayeredReels(true);
        teacSound52Gold.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Gold.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Gold.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Gold.setPreviewRes(R.drawable.cs_teac_sound52_preview_gold);
        teacSound52Gold.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Gold.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Gold.setTextBounds(new Rect(172, 62, 718, 0));
        teacSound52Gold.setWidth(412);
        teacSound52Gold.setReelRes(R.drawable.cs_teac_reel_gold);
        teacSound52Gold.setRightReelRes(R.drawable.cs_teac_reel_gold);
        teacSound52Gold.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacSound52Gold.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Gold.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Gold.setReelShadowSize(444);
        teacSound52Gold.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Gold);

        // This entry gets id 56. Only the preview and reel drawables differ from id 54.
        CassetteInfo teacSound52Green = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Green", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacSound52Green.setLayeredReels(true);
        teacSound52Green.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Green.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Green.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Green.setPreviewRes(R.drawable.cs_teac_sound52_preview_green);
        teacSound52Green.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Green.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Green.setTextBounds(new Rect(172, 62, 718, 0));
        teacSound52Green.setWidth(412);
        teacSound52Green.setReelRes(R.drawable.cs_teac_reel_green);
        teacSound52Green.setRightReelRes(R.drawable.cs_teac_reel_green);
        teacSound52Green.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacSound52Green.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Green.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Green.setReelShadowSize(444);
        teacSound52Green.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Green);

        // This entry gets id 57. Only the preview and reel drawables differ from id 54.
        CassetteInfo teacSound52Blue = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Blue", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacSound52Blue.setLayeredReels(true);
        teacSound52Blue.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Blue.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Blue.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Blue.setPreviewRes(R.drawable.cs_teac_sound52_preview_blue);
        teacSound52Blue.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Blue.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Blue.setTextBounds(new Rect(172, 62, 718, 0));
        teacSound52Blue.setWidth(412);
        teacSound52Blue.setReelRes(R.drawable.cs_teac_reel_blue);
        teacSound52Blue.setRightReelRes(R.drawable.cs_teac_reel_blue);
        teacSound52Blue.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacSound52Blue.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Blue.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Blue.setReelShadowSize(444);
        teacSound52Blue.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Blue);

        // This entry gets id 58. Only the preview and reel drawables differ from id 54.
        CassetteInfo teacSound52Pink = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Pink", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacSound52Pink.setLayeredReels(true);
        teacSound52Pink.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Pink.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Pink.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Pink.setPreviewRes(R.drawable.cs_teac_sound52_preview_pink);
        teacSound52Pink.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Pink.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Pink.setTextBounds(new Rect(172, 62, 718, 0));
        teacSound52Pink.setWidth(412);
        teacSound52Pink.setReelRes(R.drawable.cs_teac_reel_pink);
        teacSound52Pink.setRightReelRes(R.drawable.cs_teac_reel_pink);
        teacSound52Pink.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacSound52Pink.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Pink.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Pink.setReelShadowSize(444);
        teacSound52Pink.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Pink);

        // This entry gets id 59. Only the preview and reel drawables differ from id 54.
        CassetteInfo teacSound52Orange = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Orange", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacSound52Orange.setLayeredReels(true);
        teacSound52Orange.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Orange.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Orange.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Orange.setPreviewRes(R.drawable.cs_teac_sound52_preview_orange);
        teacSound52Orange.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Orange.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Orange.setTextBounds(new Rect(172, 62, 718, 0));
        teacSound52Orange.setWidth(412);
        teacSound52Orange.setReelRes(R.drawable.cs_teac_reel_orange);
        teacSound52Orange.setRightReelRes(R.drawable.cs_teac_reel_orange);
        teacSound52Orange.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacSound52Orange.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Orange.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label);
        teacSound52Orange.setReelShadowSize(444);
        teacSound52Orange.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Orange);

        // This entry gets id 60.
        CassetteInfo teacSound52Black = new CassetteInfo(nextTypeId++,
                "TEAC Sound 52 Black", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacSound52Black.setLayeredReels(true);
        teacSound52Black.setTapeRes(R.drawable.cs_tape_type_i);
        teacSound52Black.setBobbinRes(R.drawable.cs_bobine);
        teacSound52Black.setFrontRes(R.drawable.cs_teac_sound52_front_a);
        teacSound52Black.setPreviewRes(R.drawable.cs_teac_sound52_preview_black);
        teacSound52Black.setLabelBackgroundRes(R.drawable.cs_teac_sound52_background);
        teacSound52Black.setLabelBounds(new Rect(509, 322, 1009, 644));
        teacSound52Black.setTextBounds(new Rect(172, 62, 718, 0));
        teacSound52Black.setWidth(412);
        teacSound52Black.setReelRes(R.drawable.cs_teac_reel_black);
        teacSound52Black.setRightReelRes(R.drawable.cs_teac_reel_black);
        teacSound52Black.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        // Both reel labels use the white variant of the reel label drawable. Ids 54 to 59 use the
        // plain one.
        teacSound52Black.setLeftReelLabelRes(R.drawable.cs_teac_sound52_reel_label_white);
        teacSound52Black.setRightReelLabelRes(R.drawable.cs_teac_sound52_reel_label_white);
        teacSound52Black.setReelShadowSize(444);
        teacSound52Black.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacSound52Black);

        // This entry gets id 61. It sets no label background, label bounds or text bounds.
        CassetteInfo teacOcasseNt50 = new CassetteInfo(nextTypeId++,
                "TEAC O'Casse NT-50", 1984, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        teacOcasseNt50.setLayeredReels(true);
        teacOcasseNt50.setTapeRes(R.drawable.cs_tape_type_i);
        teacOcasseNt50.setBobbinRes(R.drawable.cs_bobine);
        teacOcasseNt50.setFrontRes(R.drawable.cs_teac_ocasse_front_a);
        teacOcasseNt50.setPreviewRes(R.drawable.cs_teac_ocasse_nt50_preview);
        teacOcasseNt50.setWidth(412);
        // The two reels take different drawables, both reused from the single-colour entries
        // above: the first reel from id 57 and the right reel from id 58.
        teacOcasseNt50.setReelRes(R.drawable.cs_teac_reel_blue);
        teacOcasseNt50.setRightReelRes(R.drawable.cs_teac_reel_pink);
        teacOcasseNt50.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacOcasseNt50.setLeftReelLabelRes(R.drawable.cs_teac_ocasse_label_nt50);
        teacOcasseNt50.setRightReelLabelRes(R.drawable.cs_teac_ocasse_label_a);
        teacOcasseNt50.setReelShadowSize(444);
        teacOcasseNt50.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacOcasseNt50);

        // This entry gets id 62. It is the only Reel entry built with TapeType.TypeII, and its
        // tape drawable matches that type.
        CassetteInfo teacOcasseCt50 = new CassetteInfo(nextTypeId++,
                "TEAC O'Casse CT-50", 1984, R.string.country_japan,
                TapeType.TypeII, CassetteModel.Reel);
        teacOcasseCt50.setLayeredReels(true);
        teacOcasseCt50.setTapeRes(R.drawable.cs_tape_type_ii);
        teacOcasseCt50.setBobbinRes(R.drawable.cs_bobine);
        teacOcasseCt50.setFrontRes(R.drawable.cs_teac_ocasse_front_a);
        teacOcasseCt50.setPreviewRes(R.drawable.cs_teac_ocasse_ct50_preview);
        teacOcasseCt50.setWidth(412);
        teacOcasseCt50.setReelRes(R.drawable.cs_teac_reel_green);
        teacOcasseCt50.setRightReelRes(R.drawable.cs_teac_reel_gold);
        teacOcasseCt50.setReelMaskRes(R.drawable.cs_teac_reel_mask);
        teacOcasseCt50.setLeftReelLabelRes(R.drawable.cs_teac_ocasse_label_ct50);
        teacOcasseCt50.setRightReelLabelRes(R.drawable.cs_teac_ocasse_label_a);
        teacOcasseCt50.setReelShadowSize(444);
        teacOcasseCt50.setReelShadowRes(R.drawable.cs_teac_reel_shadow);
        add(teacOcasseCt50);

        // This entry gets id 63, the last id. It is the only Reel entry without layered reels,
        // mask, shadow or reel labels.
        CassetteInfo nikkoDc45Casino = new CassetteInfo(nextTypeId++,
                "NIKKO DC 45 CASINO", 1986, R.string.country_japan,
                TapeType.TypeI, CassetteModel.Reel);
        nikkoDc45Casino.setTapeRes(R.drawable.cs_tape_type_i);
        nikkoDc45Casino.setWidth(364);
        // The two reels get distinct drawables through setReelRes and setRightReelRes, the same
        // pair of setters the layered entries use.
        nikkoDc45Casino.setReelRes(R.drawable.cs_nikko_dc45_reel_l);
        nikkoDc45Casino.setRightReelRes(R.drawable.cs_nikko_dc45_reel_r);
        nikkoDc45Casino.setBobbinRes(R.drawable.cs_bobine);
        nikkoDc45Casino.setFrontRes(R.drawable.cs_nikko_dc45_front_a);
        nikkoDc45Casino.setPreviewRes(R.drawable.cs_nikko_dc45_preview);
        nikkoDc45Casino.setEjected(true);
        add(nikkoDc45Casino);
    }

    /**
     * refresh only empties the list and does not reload it. Until loadCatalog runs again,
     * filterByEra returns empty catalogs, while catalogs it returned earlier keep their own
     * entries because they are separate lists.
     */
    @Override
    public void refresh() {
        clear();
    }
}
