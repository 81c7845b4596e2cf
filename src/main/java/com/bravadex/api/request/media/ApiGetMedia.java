/*
 * Builds a GET request for a media listing, configured only through the nested Builder. The
 * builder writes directly into one ApiGetMedia instance and build returns that same instance, so
 * setters called afterwards still change it. getUrl picks the library-specific or general path
 * from libraryUID, and getParams combines the license, type, folder, ordering and pagination
 * settings into an insertion-ordered parameter map.
 */
package com.bravadex.api.request.media;

import android.content.Context;

import com.bravadex.android.utils.MediaType;
import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.MediaList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This returns lists of media and enables a search to be carried out using a set criteria.
 */
public class ApiGetMedia extends BaseHttpGetSpiceRequest<MediaList> {

  private static final String FOLDER_MIME_TYPE = "application/vnd.percolate.library.folder";
  private String licenseId;
  private String excludeContentType;
  private List<String> contentTypeOrder;
  private String libraryUID;
  private PaginationData paginationData;
  private MediaType[] types;
  private boolean tagsOnly;

  // Use the ApiGetMedia.Builder to construct this object.
  private ApiGetMedia(Context context) {
    super(context, MediaList.class);
  }

  @Override
  public String getUrl() {
    // A blank libraryUID selects the general listing, which getParams then scopes with
    // folder_uid=primary.
    return StringUtils.isBlank(libraryUID) ? "api/v3/media" : "api/v3/media/" + libraryUID;
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("hide_facets", "true");
    // In tag-only mode hide_facets is removed again and limit=0 is sent instead of pagination,
    // which is not added even when set.
    if (tagsOnly) {
      params.remove("hide_facets");
      params.put("limit", "0");
    } else {
      if (paginationData != null) {
        paginationData.addToParamsMap(params);
      }
    }
    if (StringUtils.isNotBlank(licenseId)) {
      params.put("index_license_id", licenseId);
    }
    if (types != null && types.length > 0) {
      // Only a lone FOLDER type is sent as a content_type filter; any other array, even one that
      // includes FOLDER among others, goes into type as comma-joined values.
      if (types.length == 1 && types[0] == MediaType.FOLDER) {
        params.put("content_type", FOLDER_MIME_TYPE);
      } else {
        params.put("type", StringUtils.join(types, ","));
      }
    }
    if (StringUtils.isNotBlank(excludeContentType)) {
      params.put("exclude_content_types", excludeContentType);
    }
    if (contentTypeOrder != null && !contentTypeOrder.isEmpty()) {
      params.put("content_type_order", StringUtils.join(contentTypeOrder, ","));
    }
    if (StringUtils.isBlank(libraryUID)) {
      params.put("folder_uid", "primary");
    }
    return params;
  }

  public static class Builder {

    private final ApiGetMedia apiGetMedia;

    /**
     * Standard constructor.
     *
     * @param context The Android context.
     * @param licenseId The id of the license.
     */
    public Builder(Context context, String licenseId) {
      apiGetMedia = new ApiGetMedia(context);
      apiGetMedia.licenseId = licenseId;
      apiGetMedia.contentTypeOrder = new ArrayList<>();
    }

    /**
     * Set the type of media to return for the request.
     *
     * @param types The types of media to return.
     * @return The builder reference.
     */
    public Builder mediaTypes(MediaType[] types) {
      apiGetMedia.types = types;
      return this;
    }

    public Builder paginationData(PaginationData paginationData) {
      apiGetMedia.paginationData = paginationData;
      return this;
    }

    public Builder foldersOnly() {
      // Replaces any array given to mediaTypes, since both write the same field; the last call
      // wins.
      apiGetMedia.types = new MediaType[]{ MediaType.FOLDER };
      return this;
    }

    public Builder excludeFolders() {
      // Uses the same value as FOLDER_MIME_TYPE, so folders are excluded through
      // exclude_content_types rather than through the type filter.
      apiGetMedia.excludeContentType = "application/vnd.percolate.library.folder";
      return this;
    }

    public Builder imagesFirst() {
      apiGetMedia.contentTypeOrder.add("image/*");
      return this;
    }

    public Builder tagsOnly(boolean tagsOnly) {
      apiGetMedia.tagsOnly = tagsOnly;
      return this;
    }

    public Builder libraryUID(String libraryUID) {
      apiGetMedia.libraryUID = libraryUID;
      return this;
    }

    public ApiGetMedia build() {
      return apiGetMedia;
    }
  }
}
