/*
 * Imports one paper from its Directory.xml into the outline, catalog and question tables inside a
 * single transaction. Any earlier rows of the same set are deleted first. The paper row, each
 * catalog row and each catalog's item rows are then inserted, each item pointing at its catalog's
 * new row id. Any failure rolls everything back, so a set is either fully replaced or left as it
 * was.
 */
package com.lanvatia.elearning.logic.paper.parser;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a paper's Directory.xml and stores the paper, replacing an earlier import of the same set:
 * {@code <paper set name><catalog part title desc audio><item text a b c answer reference/>}.
 * A catalog's audio path is relative to the paper's folder.
 */
public class QuestionParser {

    /**
     * Each name is both the XML attribute read and the question column written; an absent
     * attribute is stored as an empty string, because DOM getAttribute returns "" for it.
     */
    private static final String[] ITEM_ATTRS = {"text", "a", "b", "c", "answer", "reference"};

    /** False when the file is missing or broken, or an oral paper's set is not an "Oral-" one. */
    public boolean doParse(File directoryXml, boolean isOral) {
        SQLiteDatabase db = BaseDAO.getInstance().getWritableDatabase();
        // Deletes and inserts must commit together; without the transaction a failed import would
        // leave the set partly deleted or partly filled.
        db.beginTransaction();
        try {
            Element paper = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(directoryXml).getDocumentElement();
            String paperSet = paper.getAttribute("set");
            // An empty set is rejected, and the "Oral-" prefix must match the kind asked for:
            // "Oral-01" passes only with isOral true, "Unit1" only with false. Returning here
            // skips setTransactionSuccessful, so endTransaction rolls back.
            if (paperSet.isEmpty() || isOral != paperSet.startsWith("Oral-")) {
                return false;
            }
            String[] args = {paperSet};
            // Questions go first, then catalogs, then the outline row, clearing every row of the
            // set before it is rebuilt.
            db.delete(CatalogDBHelper.QUESTION_TABLE_NAME, "paperSet=?", args);
            db.delete(CatalogDBHelper.TABLE_NAME, "paperSet=?", args);
            db.delete(OutlineDBHelper.TABLE_NAME, "paperSet=?", args);
            ContentValues outline = new ContentValues();
            outline.put("paperSet", paperSet);
            outline.put("paperName", paper.getAttribute("name"));
            db.insertOrThrow(OutlineDBHelper.TABLE_NAME, null, outline);
            File dir = directoryXml.getParentFile();
            NodeList catalogs = paper.getElementsByTagName("catalog");
            for (int i = 0; i < catalogs.getLength(); i++) {
                Element catalog = (Element) catalogs.item(i);
                // A missing or non-numeric part throws NumberFormatException, which aborts and
                // rolls back the whole import.
                int part = Integer.parseInt(catalog.getAttribute("part"));
                ContentValues values = new ContentValues();
                values.put("paperSet", paperSet);
                values.put("part", part);
                values.put("questionTitle", catalog.getAttribute("title"));
                values.put("questionDesc", catalog.getAttribute("desc"));
                values.put("audio", audioPath(dir, catalog));
                // The new row id becomes the catalogId of every item inserted below.
                long catalogId = db.insertOrThrow(CatalogDBHelper.TABLE_NAME, null, values);
                // Looks for items only inside this catalog element, in document order.
                NodeList items = catalog.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    Element item = (Element) items.item(j);
                    ContentValues question = new ContentValues();
                    question.put("catalogId", catalogId);
                    question.put("paperSet", paperSet);
                    question.put("part", part);
                    for (String attr : ITEM_ATTRS) {
                        question.put(attr, item.getAttribute(attr));
                    }
                    db.insertOrThrow(CatalogDBHelper.QUESTION_TABLE_NAME, null, question);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.e("QuestionParser", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private String audioPath(File dir, Element element) {
        String audio = element.getAttribute("audio");
        // The path is resolved against the XML's folder, so audio "a.mp3" becomes that folder's
        // absolute path plus "/a.mp3"; an empty attribute stores null.
        return audio.isEmpty() ? null : new File(dir, audio).getAbsolutePath();
    }
}
