/*
 * Builds PDF files from the app's stored writing data with iText: either chapter text, or
 * character profile sheets made of labelled fields. Each static method follows the same path. It
 * opens a FileOutputStream on the given file and binds a PdfWriter to a new Document. It sets an
 * A4 page with equal margins, opens the document, adds content read through a database helper, and
 * closes the document before returning it. iText needs this order: the writer is bound before
 * open(), and content is added only between open() and close(). No state is kept between calls,
 * because each call builds its own helper, fonts and document.
 */
package net.jaltavan.writertools.Class;

import android.content.Context;
import android.util.Log;

import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Objects;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.R;

/**
 * Holds only static methods and no fields, so calls don't depend on each other and need no set-up
 * beyond the Context and target file they are given.
 */
public class GeneratePDF {

    /**
     * Writes every chapter when chapterId is "-1", and otherwise the one chapter with that id.
     * Chapter names and stored text are joined into one markup string that HTMLWorker turns into
     * PDF elements, so the stored text is read as HTML rather than as plain characters. A
     * FileNotFoundException from opening the file, and DocumentException or IOException from iText
     * or the parser, go to the caller. The returned Document is already closed.
     */
    public static Document Book(Context c, File file, String chapterId) throws DocumentException, IOException {

        FileOutputStream fOut = null;
        try{
            // Constructing the stream creates or truncates the file at once, so any exception
            // after this point leaves an empty or partial file behind.
            fOut = new FileOutputStream(file);
        } catch ( FileNotFoundException e ){
            e.printStackTrace();
            // Rethrown after printing so the caller still learns the file could not be opened;
            // nothing else has been built yet at this point.
            throw e;
        }

        Document document = new Document();
        // getInstance registers the writer as a listener on the document, so content later added
        // to the document is written to fOut. The call must happen before open(), even though the
        // local variable itself is never read again.
        PdfWriter writer = PdfWriter.getInstance( document, fOut );
        // Bold 18-point Times is used for the chapter anchors, and normal 10-point Times for the
        // error paragraph in the no-chapters case.
        Font fontAnchor = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        Font fontParagraph = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);

        // Page size and margins are set before open() so they apply from the first page on. 72
        // points is one inch in PDF units, so every side gets a one-inch margin; with all four
        // equal, mirroring top and bottom on alternate pages leaves the layout unchanged.
        document.setPageSize( PageSize.A4 );
        document.setMargins(72, 72, 72, 72);
        document.setMarginMirroringTopBottom( true );

        document.open();

        DBHelperChapters mydb = new DBHelperChapters(c);

        // Logs the id that chose the branch below at error level under the app's tag.
        Log.e("AJP-Tools","Passed on: " + chapterId);

        //All chapters
        if(Objects.equals(chapterId, "-1")){
            // numberOfRows counts the chapters, and subtracting one turns that count into the last
            // array index. For example, 3 chapters give 2, so the loop below visits indexes 0, 1
            // and 2. No chapters give -1, which selects the error branch.
            int totalChapters = mydb.numberOfRows("0") - 1;
            Log.e("AJP-Tools", "" + totalChapters);
            // Both this list and the count above are queried with "0", and the loop indexes this
            // array up to the count. The two queries therefore have to describe the same set of
            // rows.
            String[] chapterIdSet = mydb.getAllId("0").toArray(new String[0]);

            // All chapters go into one markup string that is parsed once, so headings and text
            // flow on continuously instead of each chapter starting a new page.
            StringBuilder sb = new StringBuilder();

            if(totalChapters != -1){
                for(int i = 0; i <= totalChapters; i++){
                    Anchor anchor = new Anchor(mydb.getName(""+chapterIdSet[i]), fontAnchor);
                    anchor.setName(mydb.getName(""+chapterIdSet[i]));

                    // The chapter name is inserted as-is inside h1 and b tags. Any markup
                    // characters in a name are therefore interpreted by HTMLWorker rather than
                    // printed.
                    sb.append("<h1><b>").append(mydb.getName(chapterIdSet[i])).append("</b></h1>");

                    // A null or empty text becomes a single space, so each chapter still has a
                    // body after its heading. getWrittenText can be called up to three times per
                    // chapter here.
                    if(mydb.getWrittenText(chapterIdSet[i]) == null || Objects.equals(mydb.getWrittenText(chapterIdSet[i]), "")){
                        sb.append(" ");
                    } else {
                        sb.append(mydb.getWrittenText(chapterIdSet[i]));
                    }
                    // Three line breaks separate one chapter from the next; the last chapter gets
                    // them too.
                    sb.append("<br><br><br>");

                }

                // HTMLWorker turns the tags into iText elements and adds them straight to the open
                // document. For that reason, parsing has to happen between open() and close().
                HTMLWorker htmlWorker = new HTMLWorker(document);
                htmlWorker.parse(new StringReader(sb.toString()));
            } else {
                // With no chapters, a single error paragraph in the small font becomes the only
                // content of the PDF.
                document.add(new Paragraph(c.getString(R.string.error), fontParagraph));
            }
        } else { //A Single Chapter
            // Any id other than "-1" takes this branch, including null, because Objects.equals
            // compares without calling a method on chapterId.
            Log.e("AJP-Tools", "Single Chapter");
            StringBuilder sb = new StringBuilder();

            Anchor anchor = new Anchor(mydb.getName(chapterId), fontAnchor);
            anchor.setName(mydb.getName(chapterId));

            // Same heading and body markup as in the all-chapters branch, but without the trailing
            // breaks, since nothing follows.
            sb.append("<h1><b>").append(mydb.getName(chapterId)).append("</b></h1>");

            if(mydb.getWrittenText(chapterId) == null || Objects.equals(mydb.getWrittenText(chapterId), "")){
                sb.append(" ");
            } else {
                sb.append(mydb.getWrittenText(chapterId));
            }

            HTMLWorker htmlWorker = new HTMLWorker(document);
            htmlWorker.parse(new StringReader(sb.toString()));
        }

        // Closing completes the PDF and writes it through the writer into the file; after this the
        // document accepts no more content.
        document.close();
        // The caller receives a closed document; the useful result is the file that was written.
        return document;
    }

    /**
     * Writes one character's profile to file. Every label and value is loaded first into parallel
     * arrays, one label array and one value array per section, where index i of a label array
     * names index i of the matching value array. Each pair must keep the same length and order.
     * When skipEmpty is true, fields whose value is null, "" or " " are left out, and so is the
     * heading of any section after General whose fields are all left out. Errors from opening the
     * file, loading the font or adding content go to the caller.
     */
    public static Document CharacterProfile(Context c, File file, String id, Boolean skipEmpty) throws DocumentException, IOException{

        DBHelperCharacters mydb = new DBHelperCharacters(c);
        // Counts the fields in the current section that pass the emptiness test. The count is
        // reset to 0 before every section after Appearance.
        Integer j = 0;

        // The 15 general labels line up one-to-one with the 15 values in generalInfo below.
        String[] generalLabel = {
                c.getString(R.string.name),
                c.getString(R.string.description),
                c.getString(R.string.one_sentence_description),
                c.getString(R.string.age),
                c.getString(R.string.gender),
                c.getString(R.string.date_of_birth),
                c.getString(R.string.job),
                c.getString(R.string.job_satisfaction),
                c.getString(R.string.health),
                c.getString(R.string.relationships),
                c.getString(R.string.pets),
                c.getString(R.string.world),
                c.getString(R.string.area_of_residence),
                c.getString(R.string.neighbourhood),
                c.getString(R.string.home_description)
        };

        String[] generalInfo = {
                mydb.getName(id),
                mydb.getDescription(id),
                mydb.getOneSentenceDescription(id),
                mydb.getAge(id),
                mydb.getGender(id),
                mydb.getDateOfBirth(id),
                mydb.getJob(id),
                mydb.getJobSatisfaction(id),
                mydb.getHealth(id),
                mydb.getRelationship(id),
                mydb.getPets(id),
                mydb.getWorld(id),
                mydb.getAreaOfResidence(id),
                mydb.getNeighbourhood(id),
                mydb.getHomeDescription(id)
        };

        String[] appearanceLabel = {
                c.getString(R.string.height),
                c.getString(R.string.weight),
                c.getString(R.string.ethnicity),
                c.getString(R.string.skin_tone),
                c.getString(R.string.eye_color),
                c.getString(R.string.distinguish_feature),
                c.getString(R.string.other_facial_features),
                c.getString(R.string.hairstyle),
                c.getString(R.string.body_type),
                c.getString(R.string.clothing_style),
                c.getString(R.string.accessories)
        };

        // Every appearance value gets " " appended. An empty string therefore becomes " ", which
        // the emptiness test still treats as blank, and a filled value just prints with a trailing
        // space.
        String[] appearanceInfo = {
                mydb.getHeight(id) + " ",
                mydb.getWeight(id) + " ",
                mydb.getEthnicity(id) + " ",
                mydb.getskintone(id) + " ",
                mydb.getEyeColor(id) + " ",
                mydb.getDistinguishFeature(id) + " ",
                mydb.getOtherFacialFeature(id) + " ",
                mydb.getHairstyle(id) + " ",
                mydb.getBodyType(id) + " ",
                mydb.getClothingStyle(id) + " ",
                mydb.getAccessories(id) + " ",
        };

        String[] personalityLabel = {
                c.getString(R.string.skills),
                c.getString(R.string.incompetence),
                c.getString(R.string.talent),
                c.getString(R.string.weakness),
                c.getString(R.string.hobbies),
                c.getString(R.string.habits),
                c.getString(R.string.moral),
                c.getString(R.string.self_control),
                c.getString(R.string.motivation),
                c.getString(R.string.discouragement),
                c.getString(R.string.confidence_level),
                c.getString(R.string.greatest_fear)
        };

        // Only the first value, skills, gets " " appended; the other eleven are used exactly as
        // the helper returns them.
        String[] personalityInfo = {
                mydb.getSkills(id) + " ",
                mydb.getIncompetence(id),
                mydb.getTalent(id),
                mydb.getWeakness(id),
                mydb.getHobbies(id),
                mydb.getHabits(id),
                mydb.getMoral(id),
                mydb.getSelfControl(id),
                mydb.getMotivation(id),
                mydb.getDiscouragement(id),
                mydb.getConfidenceLevel(id),
                mydb.getGreatestFear(id)
        };

        // The trailing comma in an array initializer adds no element, so this array has 8 labels,
        // matching the 8 values in historyInfo.
        String[] historyLabel = {
                c.getString(R.string.childhood),
                c.getString(R.string.important_past_events),
                c.getString(R.string.best_accomplishment),
                c.getString(R.string.other_accomplishments),
                c.getString(R.string.failure),
                c.getString(R.string.secrets),
                c.getString(R.string.best_memories),
                c.getString(R.string.worst_memories),

        };

        String[] historyInfo = {
                mydb.getChildhood(id),
                mydb.getImportantPastEvents(id),
                mydb.getBestAccomplishment(id),
                mydb.getOtherAccomplishments(id),
                mydb.getFailure(id),
                mydb.getSecrets(id),
                mydb.getBestMemories(id),
                mydb.getWorstMemories(id),
        };

        String[] storyLabel = {
                c.getString(R.string.story_role),
                c.getString(R.string.short_term_goal),
                c.getString(R.string.long_term_goal)
        };

        String[] storyInfo = {
                mydb.getStoryRole(id),
                mydb.getShortTermGoal(id),
                mydb.getlongTermGoal(id),
        };

        // Extra has one label and one value, so its section heading depends only on that single
        // note.
        String[] extraLabel = {
                c.getString(R.string.extra_notes),
        };

        String[] extraInfo = {
                mydb.getNotes(id),
        };

        // All database reads happen before this point, so the file is created or truncated only
        // after the profile data has been loaded.
        FileOutputStream fOut = null;
        try{
            fOut = new FileOutputStream(file);
        } catch ( FileNotFoundException e ){
            e.printStackTrace();
            throw e;
        }

        Document document = new Document();
        try {
            // As in Book, this call registers the writer on the document so that added content
            // reaches fOut.
            PdfWriter writer = PdfWriter.getInstance( document, fOut );
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // RGB 0, 153, 204 with full alpha 255; it is used only for field labels.
        BaseColor blue = new BaseColor(0,153, 204, 255);
        // The font is loaded from this path with Identity-H encoding, so any Unicode glyph the
        // font has can be shown. Passing true embeds the font so the PDF renders the same without
        // it installed. A failure here throws out of the method after the file has already been
        // created.
        BaseFont brandon = BaseFont.createFont ("assets/fonts/brandon_medium.otf", BaseFont.IDENTITY_H, true);
        // Sizes are 28 for the title, 16 for section headings, and 12 for labels and values.
        Font titleFont = new Font(brandon, 28,Font.NORMAL, BaseColor.BLACK);
        Font headingFont = new Font(brandon, 16,Font.NORMAL, BaseColor.BLACK);
        Font labelFont = new Font(brandon, 12,Font.NORMAL, blue);
        Font valueFont = new Font(brandon, 12,Font.NORMAL, BaseColor.BLACK);
        // A separator line is drawn under each shown field. Its colour is black with alpha 68 out
        // of 255, so it appears as a faint grey line.
        LineSeparator ls = new LineSeparator();
        ls.setLineColor(new BaseColor(0,0,0 ,68));

        document.setPageSize( PageSize.A4 );
        document.setMargins(72, 72, 72, 72);
        document.setMarginMirroringTopBottom( true );

        document.open();

        // The centred title is the character's name, fetched again from the helper rather than
        // taken from generalInfo[0].
        Chunk Name = new Chunk(mydb.getName(id), titleFont);
        Paragraph prfName = new Paragraph(Name);
        prfName.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(prfName);

        // The General heading is always printed, even when skipEmpty is true and every general
        // field is blank, because no count is taken for this section.
        Chunk general = new Chunk(c.getResources().getString(R.string.general), headingFont);
        Paragraph gen = new Paragraph(general);
        gen.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(gen);

        for(int i = 0; i < generalLabel.length; i++){
            Boolean exec = true;

            // skipEmpty is unboxed here, so a null argument throws NullPointerException. A field
            // is shown when skipEmpty is false, or when its value is not null, "" or " ". A value
            // of two spaces counts as filled.
            if(skipEmpty){
                if(!Objects.equals(generalInfo[i], "") && !Objects.equals(generalInfo[i], null) && !Objects.equals(generalInfo[i], " ")){
                   exec = true;
                }else{
                    exec = false;
                }
            }

            if(exec) {
                // Each shown field adds five items: a blue label paragraph, a black value
                // paragraph, an empty paragraph, the separator chunk and another empty paragraph.
                // The empty paragraphs give spacing above and below the line.
                Chunk label = new Chunk(generalLabel[i], labelFont);
                document.add(new Paragraph(label));
                Chunk information = new Chunk(generalInfo[i], valueFont);
                document.add(new Paragraph(information));
                document.add(new Paragraph(""));
                document.add(new Chunk(ls));
                document.add(new Paragraph(""));
            }
        }

        // A counting pass that decides whether the Appearance heading appears. For example, if all
        // 11 appearance values come back as "", each became " " when the array was built. Then j
        // stays 0, and with skipEmpty true the heading and every field of the section are left
        // out.
        for(int i = 0; i < appearanceInfo.length; i++){
            if(!Objects.equals(appearanceInfo[i], "") && !Objects.equals(appearanceInfo[i], null) && !Objects.equals(appearanceInfo[i], " ")){
                j = j + 1;
            }
        }

        // The heading is printed when at least one value passes the test, or whenever skipEmpty is
        // false.
        if(j != 0 || !skipEmpty){
            Chunk appearance = new Chunk(c.getResources().getString(R.string.appearance), headingFont);
            Paragraph app = new Paragraph(appearance);
            app.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(app);

            for(int i = 0; i < appearanceLabel.length; i++){
                Boolean exec = true;

                if(skipEmpty){
                    if(!Objects.equals(appearanceInfo[i], "") && !Objects.equals(appearanceInfo[i], null) && !Objects.equals(appearanceInfo[i], " ")){
                        exec = true;
                    }else{
                        exec = false;
                    }
                }

                if(exec) {
                    Chunk label = new Chunk(appearanceLabel[i], labelFont);
                    document.add(new Paragraph(label));
                    Chunk information = new Chunk(appearanceInfo[i], valueFont);
                    document.add(new Paragraph(information));
                    document.add(new Paragraph(""));
                    document.add(new Chunk(ls));
                    document.add(new Paragraph(""));
                }
            }
        }

        // j is reset because it still holds the appearance count; without the reset, a filled
        // Appearance section would force the Personality heading to print.
        j = 0;
        for(int i = 0; i < personalityInfo.length; i++){
            if(!Objects.equals(personalityInfo[i], "") && !Objects.equals(personalityInfo[i], null) && !Objects.equals(personalityInfo[i], " ")){
                j = j + 1;
            }
        }

        // Same rule as for Appearance: the heading is printed if any personality value is filled,
        // or if skipEmpty is false.
        if(j != 0 || !skipEmpty){
            Chunk personality = new Chunk(c.getResources().getString(R.string.personality), headingFont);
            Paragraph per = new Paragraph(personality);
            per.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(per);

            for(int i = 0; i < personalityLabel.length; i++){
                Boolean exec = true;

                if(skipEmpty){
                    if (!Objects.equals(personalityInfo[i], "") && !Objects.equals(personalityInfo[i], null) && !Objects.equals(personalityInfo[i], " ")) {
                        exec = true;
                    } else {
                        exec = false;
                    }
                }

                if(exec) {
                    Chunk label = new Chunk(personalityLabel[i], labelFont);
                    document.add(new Paragraph(label));
                    Chunk information = new Chunk(personalityInfo[i], valueFont);
                    document.add(new Paragraph(information));
                    document.add(new Paragraph(""));
                    document.add(new Chunk(ls));
                    document.add(new Paragraph(""));
                }
            }
        }

        // Reset again so the History decision depends only on history values.
        j = 0;
        for(int i = 0; i < historyInfo.length; i++){
            if(!Objects.equals(historyInfo[i], "") && !Objects.equals(historyInfo[i], null) && !Objects.equals(historyInfo[i], " ")){
                j = j + 1;
            }
        }

        if(j != 0 || !skipEmpty){
            Chunk history = new Chunk(c.getResources().getString(R.string.history), headingFont);
            Paragraph his = new Paragraph(history);
            his.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(his);

            for(int i = 0; i < historyLabel.length; i++){
                Boolean exec = true;

                if(skipEmpty){
                    if (!Objects.equals(historyInfo[i], "") && !Objects.equals(historyInfo[i], null) && !Objects.equals(historyInfo[i], " ")) {
                        exec = true;
                    } else {
                        exec = false;
                    }
                }

                if(exec) {
                    Chunk label = new Chunk(historyLabel[i], labelFont);
                    document.add(new Paragraph(label));
                    Chunk information = new Chunk(historyInfo[i], valueFont);
                    document.add(new Paragraph(information));
                    document.add(new Paragraph(""));
                    document.add(new Chunk(ls));
                    document.add(new Paragraph(""));
                }
            }
        }

        // Reset before counting the three story values.
        j = 0;
        for(int i = 0; i < storyInfo.length; i++){
            if(!Objects.equals(storyInfo[i], "") && !Objects.equals(storyInfo[i], null) && !Objects.equals(storyInfo[i], " ")){
                j = j + 1;
            }
        }
        if(j != 0 || !skipEmpty){
            Chunk story = new Chunk(c.getResources().getString(R.string.story), headingFont);
            Paragraph str = new Paragraph(story);
            str.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(str);

            for(int i = 0; i < storyLabel.length; i++){
                Boolean exec = true;

                if(skipEmpty){
                    if (!Objects.equals(storyInfo[i], "") && !Objects.equals(storyInfo[i], null) && !Objects.equals(storyInfo[i], " ")) {
                        exec = true;
                    } else {
                        exec = false;
                    }
                }

                if(exec) {
                    Chunk label = new Chunk(storyLabel[i], labelFont);
                    document.add(new Paragraph(label));
                    Chunk information = new Chunk(storyInfo[i], valueFont);
                    document.add(new Paragraph(information));
                    document.add(new Paragraph(""));
                    document.add(new Chunk(ls));
                    document.add(new Paragraph(""));
                }
            }
        }

        // Reset before counting the single extra note.
        j = 0;
        for(int i = 0; i < extraInfo.length; i++){
            if(!Objects.equals(extraInfo[i], "") && !Objects.equals(extraInfo[i], null) && !Objects.equals(extraInfo[i], " ")){
                j = j + 1;
            }
        }
        // Unlike the other sections, the extra note adds no spacing paragraphs or separator after
        // it, since it is the last content of the profile.
        if(j != 0 || !skipEmpty){
            Chunk extra = new Chunk(c.getResources().getString(R.string.extra), headingFont);
            Paragraph ext = new Paragraph(extra);
            ext.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(ext);

            for(int i = 0; i < extraLabel.length; i++){
                Boolean exec = true;

                if(skipEmpty){
                    if (!Objects.equals(extraInfo[i], "") && !Objects.equals(extraInfo[i], null) && !Objects.equals(extraInfo[i], " ")) {
                        exec = true;
                    } else {
                        exec = false;
                    }
                }

                if(exec) {
                    Chunk label = new Chunk(extraLabel[i], labelFont);
                    document.add(new Paragraph(label));
                    Chunk information = new Chunk(extraInfo[i], valueFont);
                    document.add(new Paragraph(information));
                }
            }
        }

        // Closing completes the PDF and writes it to the file; the returned document takes no more
        // content.
        document.close();

        return document;
    }

    /**
     * Writes one profile after another for every character id returned by getAllId("-1", "0"),
     * each starting on a new page. The writer, fonts, separator and page set-up are created once
     * and shared by all profiles. Per character, the same parallel label and value arrays and the
     * same section and skipEmpty rules as in CharacterProfile are applied. One difference is that
     * appearance values here are used without an appended space.
     */
    public static Document CharacterProfiles(Context c, File file, Boolean skipEmpty) throws DocumentException, IOException{

        FileOutputStream fOut = null;
        try{
            fOut = new FileOutputStream(file);
        } catch ( FileNotFoundException e ){
            e.printStackTrace();
            throw e;
        }

        // As in the other methods, getInstance binds the writer to the document before open(), so
        // content added later reaches fOut.
        Document document = new Document();
        try {
            PdfWriter writer = PdfWriter.getInstance( document, fOut );
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // The same colours, font and sizes as CharacterProfile are used, so single and batch
        // profiles look alike.
        BaseColor blue = new BaseColor(0,153, 204, 255);
        BaseFont brandon = BaseFont.createFont ("assets/fonts/brandon_medium.otf", BaseFont.IDENTITY_H, true);
        Font titleFont = new Font(brandon, 28,Font.NORMAL, BaseColor.BLACK);
        Font headingFont = new Font(brandon, 16,Font.NORMAL, BaseColor.BLACK);
        Font labelFont = new Font(brandon, 12,Font.NORMAL, blue);
        Font valueFont = new Font(brandon, 12,Font.NORMAL, BaseColor.BLACK);
        LineSeparator ls = new LineSeparator();
        ls.setLineColor(new BaseColor(0,0,0 ,68));

        document.setPageSize( PageSize.A4 );
        document.setMargins(72, 72, 72, 72);
        document.setMarginMirroringTopBottom( true );

        // The document is opened before any character data is read, unlike in CharacterProfile, so
        // the file already exists while the profiles are being loaded.
        document.open();


        DBHelperCharacters mydb = new DBHelperCharacters(c);

        // If this list is empty, the loop below never runs, and the document is closed without any
        // content having been added.
        String[] idSet = mydb.getAllId("-1", "0").toArray(new String[0]);

        for(int i = 0; i < idSet.length; i++) {

            // All label and value arrays are rebuilt for each character. The labels are read from
            // resources again on every pass, though they are the same each time.
            final String[] generalLabel = {
                    c.getString(R.string.name),
                    c.getString(R.string.description),
                    c.getString(R.string.one_sentence_description),
                    c.getString(R.string.age),
                    c.getString(R.string.gender),
                    c.getString(R.string.date_of_birth),
                    c.getString(R.string.job),
                    c.getString(R.string.job_satisfaction),
                    c.getString(R.string.health),
                    c.getString(R.string.relationships),
                    c.getString(R.string.pets),
                    c.getString(R.string.world),
                    c.getString(R.string.area_of_residence),
                    c.getString(R.string.neighbourhood),
                    c.getString(R.string.home_description)
            };

            final String[] generalInfo = {
                    mydb.getName(idSet[i]),
                    mydb.getDescription(idSet[i]),
                    mydb.getOneSentenceDescription(idSet[i]),
                    mydb.getAge(idSet[i]),
                    mydb.getGender(idSet[i]),
                    mydb.getDateOfBirth(idSet[i]),
                    mydb.getJob(idSet[i]),
                    mydb.getJobSatisfaction(idSet[i]),
                    mydb.getHealth(idSet[i]),
                    mydb.getRelationship(idSet[i]),
                    mydb.getPets(idSet[i]),
                    mydb.getWorld(idSet[i]),
                    mydb.getAreaOfResidence(idSet[i]),
                    mydb.getNeighbourhood(idSet[i]),
                    mydb.getHomeDescription(idSet[i])
            };

            final String[] appearanceLabel = {
                    c.getString(R.string.height),
                    c.getString(R.string.weight),
                    c.getString(R.string.ethnicity),
                    c.getString(R.string.skin_tone),
                    c.getString(R.string.eye_color),
                    c.getString(R.string.distinguish_feature),
                    c.getString(R.string.other_facial_features),
                    c.getString(R.string.hairstyle),
                    c.getString(R.string.body_type),
                    c.getString(R.string.clothing_style),
                    c.getString(R.string.accessories)
            };

            // No " " is appended here, so an empty string stays "" and is still caught by the
            // emptiness test. For empty strings this gives the same result as in CharacterProfile.
            final String[] appearanceInfo = {
                    mydb.getHeight(idSet[i]),
                    mydb.getWeight(idSet[i]),
                    mydb.getEthnicity(idSet[i]),
                    mydb.getskintone(idSet[i]),
                    mydb.getEyeColor(idSet[i]),
                    mydb.getDistinguishFeature(idSet[i]),
                    mydb.getOtherFacialFeature(idSet[i]),
                    mydb.getHairstyle(idSet[i]),
                    mydb.getBodyType(idSet[i]),
                    mydb.getClothingStyle(idSet[i]),
                    mydb.getAccessories(idSet[i])
            };

            String[] personalityLabel = {
                    c.getString(R.string.skills),
                    c.getString(R.string.incompetence),
                    c.getString(R.string.talent),
                    c.getString(R.string.weakness),
                    c.getString(R.string.hobbies),
                    c.getString(R.string.habits),
                    c.getString(R.string.moral),
                    c.getString(R.string.self_control),
                    c.getString(R.string.motivation),
                    c.getString(R.string.discouragement),
                    c.getString(R.string.confidence_level),
                    c.getString(R.string.greatest_fear)
            };

            // Only skills gets a trailing space, so an empty skills value becomes " " and is still
            // treated as blank.
            String[] personalityInfo = {
                    mydb.getSkills(idSet[i]) + " ",
                    mydb.getIncompetence(idSet[i]),
                    mydb.getTalent(idSet[i]),
                    mydb.getWeakness(idSet[i]),
                    mydb.getHobbies(idSet[i]),
                    mydb.getHabits(idSet[i]),
                    mydb.getMoral(idSet[i]),
                    mydb.getSelfControl(idSet[i]),
                    mydb.getMotivation(idSet[i]),
                    mydb.getDiscouragement(idSet[i]),
                    mydb.getConfidenceLevel(idSet[i]),
                    mydb.getGreatestFear(idSet[i])
            };

            String[] historyLabel = {
                    c.getString(R.string.childhood),
                    c.getString(R.string.important_past_events),
                    c.getString(R.string.best_accomplishment),
                    c.getString(R.string.other_accomplishments),
                    c.getString(R.string.failure),
                    c.getString(R.string.secrets),
                    c.getString(R.string.best_memories),
                    c.getString(R.string.worst_memories),

            };

            String[] historyInfo = {
                    mydb.getChildhood(idSet[i]),
                    mydb.getImportantPastEvents(idSet[i]),
                    mydb.getBestAccomplishment(idSet[i]),
                    mydb.getOtherAccomplishments(idSet[i]),
                    mydb.getFailure(idSet[i]),
                    mydb.getSecrets(idSet[i]),
                    mydb.getBestMemories(idSet[i]),
                    mydb.getWorstMemories(idSet[i]),
            };

            String[] storyLabel = {
                    c.getString(R.string.story_role),
                    c.getString(R.string.short_term_goal),
                    c.getString(R.string.long_term_goal)
            };

            String[] storyInfo = {
                    mydb.getStoryRole(idSet[i]),
                    mydb.getShortTermGoal(idSet[i]),
                    mydb.getlongTermGoal(idSet[i]),
            };

            String[] extraLabel = {
                    c.getString(R.string.extra_notes),
            };

            String[] extraInfo = {
                    mydb.getNotes(idSet[i]),
            };

            // Each profile starts with the character's name as a centred title, fetched again from
            // the helper.
            Chunk Name = new Chunk(mydb.getName(idSet[i]), titleFont);
            Paragraph prfName = new Paragraph(Name);
            prfName.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(prfName);

            Chunk general = new Chunk(c.getResources().getString(R.string.general), headingFont);
            Paragraph gen = new Paragraph(general);
            gen.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(gen);

            // The outer i selects the character, and this j indexes fields within the General
            // section. General always gets its heading, as in CharacterProfile.
            for (int j = 0; j < generalLabel.length; j++) {
                Boolean exec = true;

                if(skipEmpty){
                    if (!Objects.equals(generalInfo[j], "") && !Objects.equals(generalInfo[j], null) && !Objects.equals(generalInfo[j], " ")) {
                        exec = true;
                    } else {
                        exec = false;
                    }
                }


                if(exec) {
                    Chunk label = new Chunk(generalLabel[j], labelFont);
                    document.add(new Paragraph(label));
                    Chunk information = new Chunk(generalInfo[j], valueFont);
                    document.add(new Paragraph(information));
                    document.add(new Paragraph(""));
                    document.add(new Chunk(ls));
                    document.add(new Paragraph(""));
                }
            }

            // k counts the appearance values that pass the emptiness test. It is declared inside
            // the per-character loop, so it starts at 0 for every character.
            int k = 0;
            for (int l = 0; l < appearanceInfo.length; l++) {
                if (!Objects.equals(appearanceInfo[l], "") && !Objects.equals(appearanceInfo[l], null) && !Objects.equals(appearanceInfo[l], " ")) {
                    k = k + 1;
                }
            }
            // The Appearance heading and fields are printed if any value is filled, or whenever
            // skipEmpty is false.
            if (k != 0 || !skipEmpty) {
                Chunk appearance = new Chunk(c.getResources().getString(R.string.appearance), headingFont);
                Paragraph app = new Paragraph(appearance);
                app.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(app);

                for (int j = 0; j < appearanceLabel.length; j++) {
                    Boolean exec = true;

                    if(skipEmpty){
                        if (!Objects.equals(appearanceInfo[j], "") && !Objects.equals(appearanceInfo[j], null) && !Objects.equals(appearanceInfo[j], " ")) {
                            exec = true;
                        } else {
                            exec = false;
                        }
                    }


                    if(exec) {
                        Chunk label = new Chunk(appearanceLabel[j], labelFont);
                        document.add(new Paragraph(label));
                        Chunk information = new Chunk(appearanceInfo[j], valueFont);
                        document.add(new Paragraph(information));
                        document.add(new Paragraph(""));
                        document.add(new Chunk(ls));
                        document.add(new Paragraph(""));
                    }
                }
            }
            // From here on, l holds the per-section count and k is reused as the loop index. The
            // appearance count in k is not needed after the decision above.
            int l = 0;
            for (k = 0; k < personalityInfo.length; k++) {
                if (!Objects.equals(personalityInfo[k], "") && !Objects.equals(personalityInfo[k], null) && !Objects.equals(personalityInfo[k], " ")) {
                    l = l + 1;
                }
            }
            if (l != 0 || !skipEmpty) {
                Chunk personality = new Chunk(c.getResources().getString(R.string.personality), headingFont);
                Paragraph per = new Paragraph(personality);
                per.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(per);

                for (k = 0; k < personalityLabel.length; k++) {
                    Boolean exec = true;

                    if(skipEmpty){
                        if (!Objects.equals(personalityInfo[k], "") && !Objects.equals(personalityInfo[k], null) && !Objects.equals(personalityInfo[k], " ")) {
                            exec = true;
                        } else {
                            exec = false;
                        }
                    }


                    if(exec) {
                        Chunk label = new Chunk(personalityLabel[k], labelFont);
                        document.add(new Paragraph(label));
                        Chunk information = new Chunk(personalityInfo[k], valueFont);
                        document.add(new Paragraph(information));
                        document.add(new Paragraph(""));
                        document.add(new Chunk(ls));
                        document.add(new Paragraph(""));
                    }
                }
            }

            // l is reset so the personality count does not carry over into the History decision.
            l = 0;
            for (k = 0; k < historyInfo.length; k++) {
                if (!Objects.equals(historyInfo[k], "") && !Objects.equals(historyInfo[k], null) && !Objects.equals(historyInfo[k], " ")) {
                    l = l + 1;
                }
            }
            if (l != 0 || !skipEmpty) {
                Chunk history = new Chunk(c.getResources().getString(R.string.history), headingFont);
                Paragraph his = new Paragraph(history);
                his.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(his);

                for (k = 0; k < historyLabel.length; k++) {
                    Boolean exec = true;

                    if(skipEmpty){
                        if (!Objects.equals(historyInfo[k], "") && !Objects.equals(historyInfo[k], null) && !Objects.equals(historyInfo[k], " ")) {
                            exec = true;
                        } else {
                            exec = false;
                        }
                    }


                    if(exec) {
                        Chunk label = new Chunk(historyLabel[k], labelFont);
                        document.add(new Paragraph(label));
                        Chunk information = new Chunk(historyInfo[k], valueFont);
                        document.add(new Paragraph(information));
                        document.add(new Paragraph(""));
                        document.add(new Chunk(ls));
                        document.add(new Paragraph(""));
                    }
                }
            }

            // Reset before counting the three story values of this character.
            l = 0;
            for (k = 0; k < storyInfo.length; k++) {
                if (!Objects.equals(storyInfo[k], "") && !Objects.equals(storyInfo[k], null) && !Objects.equals(storyInfo[k], " ")) {
                    l = l + 1;
                }
            }
            if (l != 0 || !skipEmpty) {
                Chunk story = new Chunk(c.getResources().getString(R.string.story), headingFont);
                Paragraph str = new Paragraph(story);
                str.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(str);

                for (k = 0; k < storyLabel.length; k++) {
                    Boolean exec = true;

                    if(skipEmpty){
                        if (!Objects.equals(storyInfo[k], "") && !Objects.equals(storyInfo[k], null) && !Objects.equals(storyInfo[k], " ")) {
                            exec = true;
                        } else {
                            exec = false;
                        }
                    }


                    if(exec) {
                        Chunk label = new Chunk(storyLabel[k], labelFont);
                        document.add(new Paragraph(label));
                        Chunk information = new Chunk(storyInfo[k], valueFont);
                        document.add(new Paragraph(information));
                        document.add(new Paragraph(""));
                        document.add(new Chunk(ls));
                        document.add(new Paragraph(""));
                    }
                }
            }

            // Reset before counting this character's single extra note.
            l = 0;
            for (k = 0; k < extraInfo.length; k++) {
                if (!Objects.equals(extraInfo[k], "") && !Objects.equals(extraInfo[k], null) && !Objects.equals(extraInfo[k], " ")) {
                    l = l + 1;
                }
            }
            if (l != 0 || !skipEmpty) {
                Chunk extra = new Chunk(c.getResources().getString(R.string.extra), headingFont);
                Paragraph ext = new Paragraph(extra);
                ext.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(ext);

                for (k = 0; k < extraLabel.length; k++) {
                    Boolean exec = true;

                    if(skipEmpty){
                        if (!Objects.equals(extraInfo[k], "") && !Objects.equals(extraInfo[k], null) && !Objects.equals(extraInfo[k], " ")) {
                            exec = true;
                        } else {
                            exec = false;
                        }
                    }


                    // As in CharacterProfile, the extra note has no separator after it, since a
                    // page break follows.
                    if(exec) {
                        Chunk label = new Chunk(extraLabel[k], labelFont);
                        document.add(new Paragraph(label));
                        Chunk information = new Chunk(extraInfo[k], valueFont);
                        document.add(new Paragraph(information));
                    }
                }
            }

            // Each character ends with a page break so the next profile starts on a fresh page.
            // iText ignores newPage when the current page has no content, so the call after the
            // last profile does not add a blank page.
            document.newPage();
        }

        // Closing completes the PDF with all profiles and writes it to the file before the closed
        // document is returned.
        document.close();
        return document;
    }
}
