/*
 * Classifies a media item into a FileType by the content type of its original format, maps each
 * FileType to an icon string resource, and builds a display caption for a media item. getFileType
 * is the core: getIcon takes its result, and getMediaCaption falls back to it when metadata gives
 * no name. The MIME constants and lists live in the nested MimeTypeMappings class.
 */
package com.bravadex.android.sharedcomponents.utils;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.utils.Lists;
import com.bravadex.api.utils.MediaFormatType;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaFormat;
import com.bravadex.sdk.dto.MediaMetaData;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FileTypeUtils
{
    public static FileType getFileType( Media media )
    {

        if( media != null )
        {
            // Only the original format is consulted. A null format or a blank content type drops
            // through to OTHER.
            final MediaFormat original = MediaUtils.getFormatByName( media, MediaFormatType.ORIGINAL );

            if( original != null && StringUtils.isNotBlank( original.getContentType() ) )
            {
                // Checks run in this order and the first hit wins. PDF is compared ignoring case,
                // so "APPLICATION/PDF" is PDF. Audio and video match by a case-sensitive prefix,
                // so "video/mp4" is VIDEO. The list checks need an exact, case-sensitive match, so
                // "text/csv" is SPREADSHEET but "Text/CSV" ends as OTHER.
                final String contentType = original.getContentType();

                // pdf
                if( StringUtils.equalsIgnoreCase( contentType, MimeTypeMappings.PDF ) )
                {
                    return FileType.PDF;
                }
                // audio
                else if( StringUtils.startsWith( contentType, MimeTypeMappings.AUDIO ) )
                {
                    return FileType.AUDIO;
                }
                // video
                else if( StringUtils.startsWith( contentType, MimeTypeMappings.VIDEO ) )
                {
                    return FileType.VIDEO;
                }
                // presentation
                else if( MimeTypeMappings.PRESENTATION.contains( contentType ) )
                {
                    return FileType.PRESENTATION;
                }
                // document
                else if( MimeTypeMappings.DOCUMENT.contains( contentType ) )
                {
                    return FileType.DOCUMENT;
                }
                // artwork
                else if( MimeTypeMappings.ARTWORK.contains( contentType ) )
                {
                    return FileType.ARTWORK;
                }
                // spreadsheet
                else if( MimeTypeMappings.SPREADSHEET.contains( contentType ) )
                {
                    return FileType.SPREADSHEET;
                }
            }
        }

        // all other cases
        return FileType.OTHER;
    }

    /**
     * Get Icon from {@link FileType}
     * 
     * @param fileType file type
     * @return icon id for the corresponding file type 
     */
    public static int getIcon( FileType fileType )
    {
        int icon;

        // fileType must not be null, because switching on a null enum throws NullPointerException.
        // DOCUMENT and OTHER share the page icon, and default covers any constant without its own
        // case.
        switch( fileType )
        {
            case PDF:
                icon = R.string.icon_pdf;
                break;
            case AUDIO:
                icon = R.string.icon_speaker;
                break;
            case VIDEO:
                icon = R.string.icon_video;
                break;
            case PRESENTATION:
                icon = R.string.icon_presentation;
                break;
            case DOCUMENT:
                icon = R.string.icon_page;
                break;
            case ARTWORK:
                icon = R.string.icon_tools;
                break;
            case SPREADSHEET:
                icon = R.string.icon_table;
                break;
            case OTHER:
            default:
                icon = R.string.icon_page;
                break;
        }

        return icon;
    }

    /**
     * @param media V5 media
     * @return name of the asset
     */
    public static String getMediaCaption( Media media )
    {
        if( media == null )
        {
            // Null media yields an empty string rather than a generated name.
            return "";
        }

        // Metadata is tried in order: original filename, then name, then the ingestion source
        // joined to the id (source "upload" with id 7 gives "upload_7"). If metadata is null or
        // all three are blank, control falls to the type-based default, which is lowercased with
        // Locale.ROOT so the device locale cannot alter letters. A PDF with id 42 gives "pdf_42",
        // and an OTHER type gives "asset_42". getFileType is evaluated twice there.
        if( media.getMediaMetaData() != null )
        {
            MediaMetaData mediaMetaData = media.getMediaMetaData();
            if( StringUtils.isNotBlank( mediaMetaData.getOriginalFilename() ) )
            {
                return mediaMetaData.getOriginalFilename();
            }
            else if( StringUtils.isNotBlank( mediaMetaData.getName() ) )
            {
                return mediaMetaData.getName();
            }
            else if( StringUtils.isNotBlank( mediaMetaData.getIngestedFrom() ) )
            {
                return mediaMetaData.getIngestedFrom() + "_" + media.getId();
            }
        }
        // default is based on the type of the asset
        return getFileType( media ) != FileType.OTHER ?
                getFileType( media ).toString().toLowerCase( Locale.ROOT ) + "_" + media.getId() :
                "asset_" + media.getId();
    }

    /**
     * Content-type constants read only by getFileType. PDF is a full type, AUDIO and VIDEO are
     * bare prefixes, and the lists hold exact types for membership checks.
     */
    private static class MimeTypeMappings
    {
        private static final String PDF = "application/pdf";
        private static final String AUDIO = "audio";
        private static final String VIDEO = "video";

        /**
         * Lists are matched with contains, meaning whole-string equals, so a parameter suffix such
         * as "text/plain; charset=utf-8" does not match DOCUMENT.
         */
        private static final List<String> PRESENTATION = Lists.newArrayList( "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-powerpoint", "application/vnd.apple.keynote" );
        private static final List<String> DOCUMENT = Lists.newArrayList( "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/html", "text/plain", "text/tab-separated-values",
                "text/richtext", "application/rtf", "application/vnd.oasis.opendocument.formula", "application/vnd.apple.pages" );
        private static final List<String> ARTWORK = Lists.newArrayList( "image/vnd.adobe.photoshop", "application/postscript",
                "application/illustrator+pdf", "application/illustrator+postscript", "application/x-indesign" );
        private static final List<String> SPREADSHEET = Lists.newArrayList( "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-excel", "application/vnd.oasis.opendocument.spreadsheet", "application/vnd.apple.numbers", "text/csv" );

    }

    /**
     * Constant order here does not affect classification, since getFileType's check order decides.
     * The lowercase constant name also serves as the caption prefix in getMediaCaption.
     */
    public enum FileType
    {
        PDF, AUDIO, PRESENTATION, DOCUMENT, ARTWORK, SPREADSHEET, VIDEO, OTHER
    }
}
