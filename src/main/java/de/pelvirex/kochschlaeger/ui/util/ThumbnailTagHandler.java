/*
 * handleTag replaces the XML reader's content handler with a ThumbnailFilter that wraps the old
 * one. The filter forwards every SAX event except the thumbnail's img start and end and the
 * elements nested inside it, which it counts and drops. The filter has to be in place before the
 * img is parsed, so it relies on Html calling handleTag at the first tag it does not know.
 */
package de.pelvirex.kochschlaeger.ui.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Leaves the post's thumbnail out of its content, since the screen shows it above the text
 * already. The blog marks each image of an attachment with the class wp-image-&lt;id&gt;. Html
 * hands this handler the tags it does not know, the first of them the document's html tag; from
 * there on, the handler sees every element before Html does and drops the thumbnail's img.
 */
public class ThumbnailTagHandler implements Html.TagHandler {
    /**
     * An id of 0 turns the filter off: handleTag never installs a filter then.
     */
    private final int thumbnailAttachmentId;

    public ThumbnailTagHandler(int thumbnailAttachmentId) {
        this.thumbnailAttachmentId = thumbnailAttachmentId;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // handleTag is called for the opening and closing of every unknown tag. The instanceof
        // check installs the filter once per reader instead of wrapping filters inside filters.
        if (thumbnailAttachmentId != 0 && !(xmlReader.getContentHandler() instanceof ThumbnailFilter)) {
            xmlReader.setContentHandler(new ThumbnailFilter(xmlReader.getContentHandler()));
        }
    }

    private boolean isThumbnail(String localName, Attributes attributes) {
        String classes = attributes.getValue("class");
        // Padding the class list with spaces makes the search match whole class names only. With
        // id 12, "aligncenter wp-image-12" matches but "wp-image-123" does not. The tag name is
        // compared ignoring case, so IMG matches too.
        return "img".equalsIgnoreCase(localName) && classes != null
                && (" " + classes + " ").contains(" wp-image-" + thumbnailAttachmentId + " ");
    }

    private class ThumbnailFilter implements ContentHandler {
        private final ContentHandler html;
        /**
         * Depth inside the dropped element. The thumbnail's img raises it to 1, each nested start
         * adds 1 and each end takes 1 away. The matching end brings it back to 0, and forwarding
         * resumes.
         */
        private int skipped = 0;

        ThumbnailFilter(ContentHandler html) {
            this.html = html;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // While skipping, every start element is dropped, whether or not it is a thumbnail.
            if (skipped > 0 || isThumbnail(localName, atts)) {
                skipped++;
            } else {
                html.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (skipped > 0) {
                skipped--;
            } else {
                html.endElement(uri, localName, qName);
            }
        }

        /**
         * The remaining events go straight to the wrapped handler whatever the value of skipped.
         */
        @Override
        public void setDocumentLocator(Locator locator) {
            html.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            html.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            html.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            html.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            html.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            html.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            html.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            html.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            html.skippedEntity(name);
        }
    }
}
