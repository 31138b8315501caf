package com.jalrevex.moodtmobile.model;

/**
 * ModelFacade is to act as facade mask for all models to ensure interior of
 * rest of the system.
 * 
 */
public class ModelFacade {

	/**
	 * Both models are created with the facade, and every lifecycle call reaches local before
	 * remote. After destroy both references are null, so the getters return null.
	 */
	private LocalModel localModel = new LocalModel();

	private RemoteModel remoteModel = new RemoteModel();
	
	/**
	 * Initializes the local and remote models.
	 */
	public void initialize() {

		localModel.initialize();

		remoteModel.initialize();

	}

	/**
	 * Re-initializes the local and remote models.
	 */
	public void reInitialize() {

		localModel.reInitialize();

		remoteModel.reInitialize();

	}

	/**
	 * getLocalModel() is to get reference of local model
	 * 
	 * @return LocalModel
	 */

	public LocalModel getLocalModel() {
		return localModel;

	}

	/**
	 * getRemoteModel() is to get reference of remote model
	 * 
	 * @return RemoteModel
	 */
	public RemoteModel getRemoteModel() {
		return remoteModel;
	}
	
	/**
	 * free memory by releasing resources
	 */
	public void free() {

		localModel.free();

		remoteModel.free();

	}

	/**
	 * Releases all memory occupied
	 */
	public void destroy() {

		localModel.destroy();

		remoteModel.destroy();

		localModel = null;

		remoteModel = null;

	}

}
