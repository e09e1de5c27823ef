/*
 * Stores media records waiting for upload through the DAO handed to CrudService, and runs the HTTP
 * upload for them. Each file is sent in packages. synchronizePackage builds a SalvarFoto.json URL
 * carrying the package number, length and checksum, and posts the bytes. onSyncPackageResult
 * parses the JSON reply and, on success, advances bytesSent and lastPackageSent and saves the
 * record, so calculatePackagesCountToSendMedia can resume from there. mountMedia calls
 * MontarFoto.json with only the common parameters. Either reply can request exclusion, which
 * deletes the record and then the local file. The base address comes from system parameters and
 * the auth token from the current agent.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvavik.umovandroid.dao.MediaHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MediaSyncResult;
import com.cyvavik.umovandroid.model.MediaSyncStatus;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.HTTPProtocol;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class MediaHistoricalReadyToBeSentService extends CrudService<MediaHistorical> {

    /**
     * The same DAO instance given to super, cast to reach the upload-specific queries.
     */
    private MediaHistoricalReadyToBeSentDAO readyToBeSentDao;
    private PhoneParametersService phoneParametersService;
    private UMovUtils umovUtils;

    public MediaHistoricalReadyToBeSentService(Context context){
        super(new MediaHistoricalReadyToBeSentDAO(context));
        readyToBeSentDao = (MediaHistoricalReadyToBeSentDAO)getDAO();
        phoneParametersService = new PhoneParametersService(getContext());
        umovUtils = new UMovUtils(getContext());
    }

    /**
     * The prefix comes first and opens the query string with '?', so the result is appended right
     * after the endpoint path. The fields are appended as they are, in a fixed order, and the
     * extension comes from getFileExtension.
     */
    private void addCommomParameters(MediaHistorical mediaHistorical, StringBuilder queryString){
        AgentService agentService = getServiceProvider().getService(AgentService.class);

        addLoginParameterWhenEnableFeatureToggle(agentService, queryString);

        queryString.append("TAR_COD=");
        queryString.append(mediaHistorical.getTaskId());
        queryString.append("&PES_COD=");
        queryString.append(mediaHistorical.getActivityId());
        queryString.append("&FOTO_COD=");
        queryString.append(mediaHistorical.getId());
        queryString.append("&IDENTIFICADOR=");
        queryString.append(mediaHistorical.getIdentifier());
        queryString.append("&IMAGE_BY_IMAGEFIELD=");
        queryString.append(mediaHistorical.isMediaByMediaField());
        queryString.append("&TIPO_MIDIA=");
        queryString.append(mediaHistorical.getMediaType());
        queryString.append("&EXTENSAO=");
        queryString.append(getFileExtension(mediaHistorical));
    }

    /**
     * The feature toggle picks the prefix: with it on, the query starts
     * "?AGE_LOGIN=abc&TAR_COD=..."; with it off, it starts "?TAR_COD=...".
     */
    private void addLoginParameterWhenEnableFeatureToggle(AgentService agentService, StringBuilder queryString) {
        boolean useLoginParameterOnSync = getServiceProvider().getService(FeatureToggleService.class)
                .getFeatureToggle().isEnableSyncPhotoUsingLoginRoute();

        if(useLoginParameterOnSync) {
            queryString.append("?AGE_LOGIN=");
            queryString.append(agentService.getCurrentAgent().getLogin());
            queryString.append("&");
        }
        else {
            queryString.append("?");
        }
    }

    private String getParametersMakePhoto(MediaHistorical mediaHistorical){
        StringBuilder queryString = new StringBuilder();
        addCommomParameters(mediaHistorical, queryString);
        return queryString.toString();
    }

    /**
     * Adds the package number, its length in bytes and the caller-supplied checksum after the
     * common parameters; this method computes none of them.
     */
    private String getParametersSendPhoto(MediaHistorical mediaHistorical, int packageSent, int length, long sumFromBytes){
        StringBuilder queryString = new StringBuilder();
        addCommomParameters(mediaHistorical, queryString);
        queryString.append("&BLOCO_FOTO=");
        queryString.append(packageSent);
        queryString.append("&TAMANHO_BLOCO=");
        queryString.append(length);
        queryString.append("&CHECKSUM=");
        queryString.append(sumFromBytes);

        return queryString.toString();
    }

    /**
     * Combines the servlet URL, the secure flag, the port and the path complement from system
     * parameters into the base URL that both endpoints extend.
     */
    private String getSyncAdress(){
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        SystemParameters parameters = systemParametersService.getSystemParameters();
        HTTPProtocol httpProtocol = new HTTPProtocol(parameters.getUrlServlet(), parameters.isSecureConnection());
        return httpProtocol.getCompleteURLWithProtocol(parameters.getServletPort(), parameters.getServletComplement());
    }

    /**
     * Returns the number of the last package, counting packages already sent. Example: a
     * 10,000-byte file with 2,500 bytes sent, packageSize 3,000 and lastPackageSent 1 gives
     * 7,500/3,000 = 2.5, ceil 3, result 4. The double division makes a partial tail count as a
     * whole package.
     */
    public int calculatePackagesCountToSendMedia(MediaHistorical mediaHistorical, int packageSize, byte[] decodedData){
        double remainingPackages = (decodedData.length - mediaHistorical.getBytesSent())/(double)packageSize;
        int packagesCount = (int) Math.ceil(remainingPackages);
        return mediaHistorical.getLastPackageSent() + packagesCount;
    }

    /**
     * Starts from an ok result with an empty message and folds each DAO result in through the
     * DataResult(result, changeResult) constructor; an empty list returns that initial result
     * unchanged.
     */
    public DataResult<MediaHistorical> changeTaskIds(List<TaskIdChange> tasksIdsChanges) {
        DataResult<MediaHistorical> result = new DataResult<>(true, "", null);
        for (TaskIdChange taskIdChange : tasksIdsChanges) {
            DataResult<MediaHistorical> changeResult = readyToBeSentDao.replaceTaskIdWithCentralId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
            result = new DataResult<>(result, changeResult);
        }

        return result;
    }

    /**
     * Packs the progress counters into a status object and adds the phone's current network
     * interface.
     */
    public MediaSyncStatus createMediaSyncStatus(int numberRegisterOf, int mediaHistoricalSaveCount,
                                                 int packageNumber, int size, int maxPackageSize) {
        MediaSyncStatus mediaSyncStatus = new MediaSyncStatus();
        mediaSyncStatus.setCurrentMediaIndex(numberRegisterOf);
        mediaSyncStatus.setRemainingMediasCount(mediaHistoricalSaveCount);
        mediaSyncStatus.setPackageNumber(packageNumber);
        mediaSyncStatus.setTotalPackagesCount(size);
        mediaSyncStatus.setMaxPackageSize(maxPackageSize);
        mediaSyncStatus.setNetwork(phoneParametersService.getNetworkInterface());
        return mediaSyncStatus;
    }

    /**
     * The endpoint path is followed directly by the query string, which already begins with '?'.
     */
    public String createSyncUrlToMountPhoto(MediaHistorical mediaHistorical){
        return getSyncAdress() + "/MontarFoto.json" +
                getParametersMakePhoto(mediaHistorical);
    }

    /**
     * The length passed here is the byte count of the single package, not of the whole file.
     */
    public String createSyncUrlToSendPackage(MediaHistorical mediaHistorical, int packagesSent, int length, long checkSum){
        return getSyncAdress() + "/SalvarFoto.json" +
                getParametersSendPhoto(mediaHistorical, packagesSent, length, checkSum);
    }


    /**
     * Maps the numeric media type to an extension: 0 gives "jpg", 1 "mp3", 3 "mp4", and any other
     * value an empty string.
     */
    public String getFileExtension(MediaHistorical mediaHistorical) {
        switch (mediaHistorical.getMediaType()){
            case 0:
                return "jpg";
            case 2:
                // extension is taken from the stored file name
                String fileNameWithPath = mediaHistorical.getFileNameWithPath();
                // The last dot is used, so "/x/a.b.pdf" gives "pdf"; a name with no dot gives an
                // empty extension.
                int extensionIndex = fileNameWithPath.lastIndexOf('.');
                if(extensionIndex > -1){
                    return fileNameWithPath.substring(extensionIndex + 1, fileNameWithPath.length());
                }
                else{
                    return "";
                }
            case 1:
                return "mp3";
            case 3:
                return "mp4";
            default:
                return "";
        }
    }

    /**
     * Uses a new HttpConnector; the overload taking a connector lets callers supply their own.
     */
    public MediaSyncResult mountMedia(MediaHistorical mediaHistorical) {
        return mountMedia(mediaHistorical, new HttpConnector(getContext()));
    }

    /**
     * There are three outcomes. A failed request gives status false with the connector's message.
     * An unparsable body gives status false with the raw reply. A parsed reply is kept as is, and
     * when it asks to exclude the image, the record is deleted and the local file removed only if
     * that delete succeeded; otherwise the result is marked failed with the DAO message. Every
     * outcome is logged.
     */
    public MediaSyncResult onMountMediaResult(HttpConnectorResult connectorResult, MediaHistorical mediaHistorical){
        MediaSyncResult mediaSyncResult;
        if(connectorResult.isSuccess()){
            try {
                 mediaSyncResult = new Gson().fromJson(connectorResult.getReceivedDataAsString(), MediaSyncResult.class);
                 if(mediaSyncResult.getExcludeImage()){
                     DataResult<MediaHistorical> dataResult = delete(mediaHistorical);
                     if(dataResult.isOk()){
                         umovUtils.deleteFile(mediaHistorical.getFileNameWithPath());
                     }
                     else{
                         mediaSyncResult.setStatus(false);
                         mediaSyncResult.setMessage(dataResult.getMessage());
                     }
                 }
            }
            catch (JsonSyntaxException ex){
                mediaSyncResult = new MediaSyncResult();
                mediaSyncResult.setStatus(false);
                mediaSyncResult.setMessage("Media Sync returns an unknow response: " + connectorResult.getReceivedDataAsString());
            }
        }
        else {
            mediaSyncResult = new MediaSyncResult();
            mediaSyncResult.setStatus(false);
            mediaSyncResult.setMessage(connectorResult.getMessage());
        }

        Log.i("uMovMediaSync", mediaSyncResult.toString());

        return mediaSyncResult;
    }

    /**
     * Here decodedData is the package just sent. Progress is saved only when the status is true
     * and no exclusion was requested. For example, bytesSent 3,000 plus a 3,000-byte package
     * becomes 6,000, and lastPackageSent becomes packageToSend. A failure leaves the stored
     * progress untouched, so the same package is retried. An exclusion deletes the record and file
     * instead.
     */
    public MediaSyncResult onSyncPackageResult(HttpConnectorResult connectorResult, MediaHistorical mediaHistorical, int packageToSend, byte[] decodedData){
        MediaSyncResult syncResult;
        if(connectorResult.isSuccess()){
            try{
                syncResult = new Gson().fromJson(connectorResult.getReceivedDataAsString(), MediaSyncResult.class);
                if(syncResult.getExcludeImage()){
                    DataResult dataResult = delete(mediaHistorical);
                    if(!dataResult.isOk()){
                        syncResult.setStatus(false);
                        syncResult.setMessage("Error on exclude image: " + dataResult.getMessage());
                    }
                    else{
                        umovUtils.deleteFile(mediaHistorical.getFileNameWithPath());
                    }
                }
            }
            catch (JsonSyntaxException ex){
                syncResult = new MediaSyncResult();
                syncResult.setStatus(false);
                syncResult.setMessage("Photo Sync returns an unknow response: " + connectorResult.getReceivedDataAsString());
            }
        }
        else{
            syncResult = new MediaSyncResult();
            syncResult.setStatus(false);
            syncResult.setMessage(connectorResult.getMessage());
        }
        if(syncResult.getStatus() && !syncResult.getExcludeImage()){
            mediaHistorical.setBytesSent(mediaHistorical.getBytesSent() + decodedData.length);
            mediaHistorical.setLastPackageSent(packageToSend);
            update(mediaHistorical);
        }

        Log.i("uMovMediaSync", syncResult.toString());
        return syncResult;
    }

    public MediaSyncResult synchronizePackage(MediaHistorical mediaHistorical, int packagesSent, byte[] decodedData, long checkSum) {
        return synchronizePackage(mediaHistorical, packagesSent, decodedData, checkSum, new HttpConnector(getContext()));
    }

    /**
     * Sends the agent's auth-token header and no body; the reply goes through onMountMediaResult,
     * which may delete the record.
     */
    public MediaSyncResult mountMedia(MediaHistorical mediaHistorical, HttpConnector httpConnector) {
        AgentService agentService = getServiceProvider().getService(AgentService.class);
        httpConnector.addRequestProperty("auth-token", agentService.getCurrentAgent().getToken());
        String urlToSync = createSyncUrlToMountPhoto(mediaHistorical);
        HttpConnectorResult httpResult = httpConnector.connect(urlToSync, (byte[]) null);
        MediaSyncResult syncResult = onMountMediaResult(httpResult, mediaHistorical);
        return syncResult;
    }

    /**
     * Sets a multipart content type and the agent's auth-token header, then sends the package
     * bytes as the raw body; the URL's length parameter matches decodedData.length.
     */
    public MediaSyncResult synchronizePackage(MediaHistorical mediaHistorical, int packagesSent, byte[] decodedData, long checkSum, HttpConnector httpConnector) {
        AgentService agentService = getServiceProvider().getService(AgentService.class);
        httpConnector.addRequestProperty("Content-Type", "multipart/form-data");
        httpConnector.addRequestProperty("auth-token", agentService.getCurrentAgent().getToken());
        String urlToSync = createSyncUrlToSendPackage(mediaHistorical, packagesSent, decodedData.length, checkSum);
        HttpConnectorResult httpConnectorResult = httpConnector.connect(urlToSync, decodedData);
        MediaSyncResult syncResult = onSyncPackageResult(httpConnectorResult, mediaHistorical, packagesSent, decodedData);
        return syncResult;
    }

    public int getRecordsCountThatCanBeSent() {
        return readyToBeSentDao.getRecordsCountThatCanBeSent();
    }

    public DataResult<MediaHistorical> retrieveRecordsThatCanBeSent() {
        return readyToBeSentDao.retrieveRecordsThatCanBeSent();
    }

    /**
     * Delegates to the DAO, scoped to a single activity historical id.
     */
    public boolean thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(long activityHistoricalId) {
        return readyToBeSentDao.thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(activityHistoricalId);
    }
}
